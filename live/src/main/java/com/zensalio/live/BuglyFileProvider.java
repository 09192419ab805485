/*
 * Subclasses FileProvider unchanged, inheriting all of its content-provider behaviour.
 */
package com.zensalio.live;

import android.support.v4.content.FileProvider;

public class BuglyFileProvider extends FileProvider {
}
