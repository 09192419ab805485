/*
 * Checks what the application's onCreate leaves in place: the instance the runner made is the
 * MyApplication singleton, its shared preferences and HTTP helper exist, and the message store set
 * up there saves a message and loads it back by course id.
 */
package com.jalvovel.blackeyeclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.jalrolio.db.entity.IMMessage;
import com.jalvovel.blackeyeclass.activity.groupchat.MessagePresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import testkit.ProgramTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(ProgramTestRunner.class)
public class MyApplicationTest {
    @Test
    public void onCreateSetsUpPreferencesHttpAndTheMessageStore() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertSame(app, MyApplication.getInstance());
        // sp is a static field, so it is read from the class rather than from the instance.
        assertNotNull(MyApplication.sp);
        assertNotNull(app.getHttpUtils());

        IMMessage message = new IMMessage();
        message.setCourse_Id("7");
        message.setTxt_content("hello");
        MessagePresenter.add(message);
        // The count of one relies on no other message for course 7 having been stored earlier in
        // this run.
        List<IMMessage> stored = MessagePresenter.loadAll("7");
        assertEquals(1, stored.size());
        assertEquals("hello", stored.get(0).getTxt_content());
    }
}
