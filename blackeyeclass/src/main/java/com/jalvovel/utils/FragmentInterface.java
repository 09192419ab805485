/*
 * Declares one callback that passes an int type and a list of IMMessage results.
 */
package com.jalvovel.utils;

import com.jalrolio.db.entity.IMMessage;

import java.util.ArrayList;

public interface FragmentInterface {
    void callback(int type, ArrayList<IMMessage> result);
}
