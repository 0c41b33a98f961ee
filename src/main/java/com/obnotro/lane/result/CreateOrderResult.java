/*
 * Reply envelope whose data carries one OrderIdEntity from order creation.
 */
package com.obnotro.lane.result;

import com.obnotro.lane.entity.OrderIdEntity;

public class CreateOrderResult extends BaseResult {

    private OrderIdEntity data;

    public OrderIdEntity getData() {
        return data;
    }
}
