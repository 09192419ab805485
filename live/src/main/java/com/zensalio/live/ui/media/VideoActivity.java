/*
 * Declares an empty AppCompatActivity subclass with no behaviour of its own.
 */
package com.zensalio.live.ui.media;

import android.support.v7.app.AppCompatActivity;

public class VideoActivity extends AppCompatActivity {
}
