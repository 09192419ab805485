/*
 * Fields that HttpClient.getResp copies out of a JSON reply.
 */
package com.jalvovel.android;

import java.io.Serializable;

public class Resp implements Serializable {
   public int  status;
   public  boolean success;
   public String message;
  public Object res;
}
