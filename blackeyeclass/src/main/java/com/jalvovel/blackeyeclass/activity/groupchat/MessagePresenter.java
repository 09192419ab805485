/*
 * Static helpers that store, change, query and remove IMMessage rows through the application's DAO
 * session. add and update catch and discard their exceptions. loadAll and delete pass theirs on to
 * the caller, and getAllMessagesFromDB catches the ones from loadAll.
 */
package com.jalvovel.blackeyeclass.activity.groupchat;

import com.jalvovel.blackeyeclass.MyApplication;
import com.jalvovel.utils.LogUtil;
import com.jalrolio.db.dao.MessageDao;
import com.jalrolio.db.entity.IMMessage;

import java.util.List;

public class MessagePresenter {

    public static final String dbName = "tb_message";

    /**
     * 将消息加入数据库
     *
     * @return 返回0表示添加失败
     */
    public static long add(IMMessage message) {

        // Stays 0 when insertOrReplace throws, because the empty catch leaves the default in
        // place. That is where the documented 0 result comes from.
        long rowId=0;
        LogUtil.e("增");
        try {
            rowId = MyApplication.getInstance().getDaoSession().insertOrReplace(message);
        } catch (Exception e) {

        }
        return rowId;
    }

    /*修改消息*/
    public static void update(IMMessage message) {
        LogUtil.e("改");
        try {
            MyApplication.getInstance().getDaoSession().update(message);
        } catch (Exception e) {

        }
    }


    /**
     * 获取该课程的所有消息
     */
    public static List<IMMessage> loadAll(String course_id) throws Exception {

        // Returns every stored message whose Course_Id equals course_id, without paging.
        List<IMMessage> ms = MyApplication.getInstance().getDaoSession().getMessageDao()
                .queryBuilder().where(MessageDao.Properties.Course_Id.eq(course_id)).list();
        LogUtil.e("数据库的消息条数=" + ms.size());
        return ms;
    }

    /*删除消息*/
    public static void delete(IMMessage message) throws Exception {

        MyApplication.getInstance().getDaoSession().delete(message);
    }

    /**
     * 清空消息表
     */
    public static void deleteAll() {
        MyApplication.getInstance().getDaoSession().deleteAll(IMMessage.class);
    }

}
