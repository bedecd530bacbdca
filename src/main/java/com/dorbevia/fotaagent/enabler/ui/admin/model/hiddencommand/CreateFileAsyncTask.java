/*
 * Fills storage with a dummy file of a requested size on a background thread while a horizontal
 * progress dialog tracks it, then reports the outcome in a toast. The caller passes the size in
 * bytes and an index into DUMMY_FILE_LIST. doInBackground logs any existing file's size, appends 1
 * MB blocks of 0xFF bytes, publishes a step after each block, and finally logs the free space of
 * the matching area. The "hide" button only dismisses the dialog and shows a toast through
 * onCancelled, so the writes keep going.
 */
package com.dorbevia.fotaagent.enabler.ui.admin.model.hiddencommand;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.exception.file.IDMExceptionFileNotFound;
import com.dorbevia.exception.file.IDMExceptionFileRead;
import com.dorbevia.fotaagent.enabler.adapter.IDMAdapterFileImpl;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.util.Locale;

class CreateFileAsyncTask extends AsyncTask <Long, Integer, Boolean> {

    private long          nFileSize       = 0;
    /**
     * Size of each append; the requested file size is counted in whole blocks of this size.
     */
    private long          oneTermWriteSize= 1024 * 1024; // Unit : Byte
    private int           nMemType        = 0;
    private Context       context         = null;
    private IDMAdapterFileImpl fileAdapter       = null;
    /**
     * Indexed by the second execute parameter. When free space is logged, index 0 is treated as
     * cache and 1 or 2 as internal storage; any other index throws ArrayIndexOutOfBoundsException.
     */
    static final String[] DUMMY_FILE_LIST = new String[]{
            "/cache/dummyfile.dat",
            "/data/fota/dummyfile.dat",
            "/cache/recovery/dummyfile.dat"
    };
    private ProgressDialog progressDialog = null;

    CreateFileAsyncTask(Context context){
        this.context     = context;
        this.fileAdapter = new IDMAdapterFileImpl();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("Write to Memory");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Calls onCancelled directly instead of cancel(), so the task is never cancelled and
        // onPostExecute still runs when writing ends.
        progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, "hide",
                (dialog, which) -> CreateFileAsyncTask.this.onCancelled());
        progressDialog.show();
    }

    @Override
    protected Boolean doInBackground(Long... params) {

        // params[0] is the size in bytes and params[1] is the index into DUMMY_FILE_LIST; both
        // must be present.
        nFileSize = params[0];
        nMemType  = params[1].intValue();

        IDMDebug.I(String.format(Locale.US, "nFileSize : %d and Memtype : %d", nFileSize, nMemType));

        // Check Already exist File
        try {
            fileAdapter.idmFileExists(DUMMY_FILE_LIST[nMemType]);
            long prevFileSize = fileAdapter.idmGetFileSize(DUMMY_FILE_LIST[nMemType]);
            IDMDebug.I(String.format(Locale.US, "Dummy file exist. and Size is %d (%d)MB", prevFileSize, (int) (prevFileSize / 1024 / 1024)));

        } catch (IDMExceptionFileRead | IDMExceptionFileNotFound e) {
            IDMDebug.E("IDMExceptionFileRead | IDMExceptionFileNotFound fail");
        }

        // Truncating division: 2.5 MB gives 2 blocks, and anything under 1 MB gives 0, so nothing
        // is written and the task still returns true.
        int write_times = (int)(nFileSize / oneTermWriteSize);

        progressDialog.setMax(write_times);
        IDMDebug.I("write_times : " + write_times);

        // 1MB 씩 write
        for(int idx = 0; idx < write_times; idx++){
            IDMDebug.I("idx : " + idx);
            boolean bFlag = true;
            // The file is opened in append mode for each block, so an existing dummy file grows by
            // the new size rather than being replaced.
            try(DataOutputStream out = new DataOutputStream(new FileOutputStream(DUMMY_FILE_LIST[nMemType], true))){
                byte[] writeData = new byte[(int)oneTermWriteSize];

                for(int jdx = 0; jdx < (int)oneTermWriteSize; jdx++){
                    // The int constant 0xFFFFFFFF is -1, which fits in a byte, so every byte
                    // becomes 0xFF.
                    writeData[jdx] = 0xFFFFFFFF;
                }
                out.write(writeData);

            } catch (Exception e) {
                IDMDebug.printStackTrace(e);
                bFlag = false;
            }

            // The first failed block ends the task with false; blocks already written stay in the
            // file.
            if(bFlag != true){
                return false;
            }else{
                // idx is zero-based, so with 3 blocks the dialog shows 0/3, 1/3 and 2/3, never
                // 3/3.
                publishProgress(idx, write_times);
            }
        }

        IDMDebug.I("Dummy file Create Ok");

        if(nMemType == 0) {
            long availableBytes = fileAdapter.getAvailableBytes(0);
            IDMDebug.I(String.format(Locale.US, "available cache size : %d (%d)MB", availableBytes, (int) (availableBytes / 1024 / 1024)));
        }else if(nMemType == 1 || nMemType == 2) {
            long availableBytes = fileAdapter.getAvailableBytes(1);
            IDMDebug.I(String.format(Locale.US, "available internal size : %d (%d)MB", availableBytes, (int) (availableBytes / 1024 / 1024)));
        }

        return true;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);

        progressDialog.setProgress(values[0]);
        progressDialog.setMessage(String.format(Locale.US, "writing... %d/%d", values[0], values[1]));
    }

    @Override
    protected void onPostExecute(Boolean bRet) {

        progressDialog.dismiss();

        if(bRet)
            Toast.makeText(context, "File create is IDMComplete", Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(context, "File create is failed", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();

        progressDialog.dismiss();
        Toast.makeText(context, "Write process will go on in background", Toast.LENGTH_SHORT).show();
    }
}
