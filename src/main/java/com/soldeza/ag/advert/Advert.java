/*
 * String constants whose values repeat their own names, AD01 through AD11, plus a medal key whose
 * value is lowercase and so differs from its field name; the class has no state or methods.
 */
package com.soldeza.ag.advert;

public class Advert {

    public static final String AD01 = "AD01";

    public static final String AD02 = "AD02";

    public static final String AD03 = "AD03";

    public static final String AD04 = "AD04";
    public static final String AD05 = "AD05";
    public static final String AD06 = "AD06";

    public static final String AD07 = "AD07";
    public static final String AD08 = "AD08";
    public static final String AD09 = "AD09";

    public static final String AD10 = "AD10";
    public static final String AD11 = "AD11";

    public static final String MEDAL = "medal";


}
