/*
 * Reply envelope whose data carries one AccountFund object.
 */
package com.obnotro.lane.result;

import com.obnotro.lane.entity.AccountFund;

public class AccountFundResult extends BaseResult {

    private AccountFund data;

    public AccountFund getData() {
        return data;
    }
}
