/*
 * Plain reply holder with two String fields, picBig and picSmall, and no logic.
 */
package com.jalvonor.smartclient.eneity;

public class UploadImageRsp {

    public String picBig;
    public String picSmall;
}
