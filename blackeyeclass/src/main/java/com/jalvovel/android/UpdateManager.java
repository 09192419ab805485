/*
 * Asks the user in a dialog and runs download only if 更新 is tapped. download shows a horizontal
 * progress dialog, deletes the old file, then has HttpUtil fetch apkUrl into FileUtil.SDPATH +
 * apk_save_name. Progress callbacks move the bar. Success hands the file to the package installer;
 * failure or no network closes the dialog and shows a toast.
 */
package com.jalvovel.android;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.jalvovel.utils.FileUtil;
import com.jalvovel.utils.HttpUtil;
import com.jalvovel.utils.NoNetReturn;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/**
 * 版本更新: offers the new version of apkUrl, downloads it into apk_save_name and starts its
 * installation.
 */
public class UpdateManager {
    /**
     * Static and read only when download runs, so both fields must be set before the user taps 更新.
     */
    public static String apk_save_name;
    public static String apkUrl;
    private Context context;

    public UpdateManager(Context context) {
        this.context = context;
    }

    public void update() {
        new AlertDialog.Builder(context).setTitle("版本更新").setMessage("发现新版本，是否现在更新？")
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download();
                    }
                }).setNegativeButton("以后再说", null).show();
    }

    private void download() {
        final ProgressDialog progress = new ProgressDialog(context);
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progress.setMessage("正在下载新版本");
        // Not cancelable, so only the three callbacks below close it.
        progress.setCancelable(false);
        progress.show();
        final String path = FileUtil.SDPATH + apk_save_name;
        // Clears any earlier file at that path; because the result is ignored, a missing file is
        // not an error.
        new File(path).delete();
        HttpUtil.addToDownloadFile(apkUrl, path, new RequestCallBack<File>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                if (total > 0) {
                    // Multiplies before dividing, in long: 3000000 of 12000000 bytes gives 25. A
                    // total of 0 or less is skipped so there is no division by zero.
                    progress.setProgress((int) (100 * current / total));
                }
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                progress.dismiss();
                Intent install = new Intent(Intent.ACTION_VIEW)
                        .setDataAndType(FileUtil.file2Uri(context, path), "application/vnd.android.package-archive")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // FLAG_ACTIVITY_NEW_TASK lets the installer start even when context is not an
                // activity.
                context.startActivity(install);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                progress.dismiss();
                Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
            }
        }, new NoNetReturn() {
            @Override
            public void noNet() {
                progress.dismiss();
                Toast.makeText(context, "当前没有网络", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
