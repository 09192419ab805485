package com.zensalio.live;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import testkit.ProgramTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import testkit.Screens;

/** The README's start command: the program from its launcher, the screen it settles on. */
@RunWith(ProgramTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        Screens.start();
        Activity screen = Screens.run(5);
        Screens.show(screen, new File("target/start.png"));
    }
}
