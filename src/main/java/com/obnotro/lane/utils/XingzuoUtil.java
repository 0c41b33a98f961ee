/*
 * Maps a month and day of the year to one of twelve labels the caller supplies, using fixed date
 * ranges.
 */
package com.obnotro.lane.utils;

public class XingzuoUtil {

    /**
     * xinzuo needs at least 12 entries. Each month is split between two adjacent indices, so every
     * day value in months 1 to 12 selects one; for example, 3/25 gives index 0 and 1/10 gives
     * index 9. The day is not range-checked.
     */
    public static String getZodiacSign(int month, int day,String[] xinzuo) {

        if((month ==3 && day>20)|| (month ==4 && day<20)){
            return  xinzuo[0];
        }else if((month ==4 && day>19)|| (month ==5 && day<21)){
            return  xinzuo[1];
        }else if((month ==5 && day>20)|| (month ==6 && day<22)){
            return  xinzuo[2];
        }else if((month ==6 && day>21)|| (month ==7 && day<23)){
            return  xinzuo[3];
        }else if((month ==7 && day>22)|| (month ==8 && day<23)){
            return  xinzuo[4];
        }else if((month ==8 && day>22)|| (month ==9 && day<23)){
            return  xinzuo[5];
        }else if((month ==9 && day>22)|| (month ==10 && day<24)){
            return  xinzuo[6];
        }else if((month ==10 && day>23)|| (month ==11 && day<23)){
            return  xinzuo[7];
        }else if((month ==11 && day>22)|| (month ==12 && day<22)){
            return  xinzuo[8];
        }else if((month ==12 && day>21)|| (month ==1 && day<20)){
            return  xinzuo[9];
        }else if((month ==1 && day>19)|| (month ==2 && day<19)){
            return  xinzuo[10];
        }else if((month ==2 && day>18)|| (month ==3 && day<21)){
            return  xinzuo[11];
        }
        // Reached only when month is outside 1 to 12.
        return "";
    }
}
