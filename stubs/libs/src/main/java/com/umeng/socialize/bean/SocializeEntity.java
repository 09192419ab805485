/*
 * Stand-in for Umeng social sharing (com.umeng.socialize), which no registry serves: what a share reports back (nothing here).
 */
package com.umeng.socialize.bean;

public class SocializeEntity {
}
