/*
 * Plain reply holder with three String fields: orderno, recharge and amount.
 */
package com.jalvonor.smartclient.eneity;

public class GPRSRechargeRsp {

    public String  orderno;
    public String recharge;
    public String amount;
}
