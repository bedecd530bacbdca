/*
 * Runs content-provider queries and deletes for bootstrap messages off the calling thread. For the
 * two message-list tokens, it reads one column from the first row, hex-decodes it and passes the
 * bytes to the registered listener. Delete completions are only logged.
 */
package com.dorbevia.fotaagent.push.bootstrap;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

import com.dorbevia.adapter.common.IDMCommonUtils;
import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.fotaagent.push.interfaces.IDMPushBootStrapInterface;

/**
 * This class provides Bootstrap push handler functionality.
 *
 * 
 */ 
public class IDMPushBootStrapQueryHandler extends AsyncQueryHandler{
    /**
     * Must be set before a list query completes; if it is null, the call throws a
     * NullPointerException, which the catch logs and swallows.
     */
    private IDMPushBootStrapDMListener listener;

    public IDMPushBootStrapQueryHandler(ContentResolver cr){
        super(cr);
    }
    
    public void IDMSetListener (IDMPushBootStrapDMListener listener)
    {
        this.listener = listener;
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor){
        IDMDebug.I("IDMPushBootStrapQueryHandler onQueryComplete : "+ token);
        byte[] push_message = null;
        String message_body = null;
        switch (token) {
            case IDMPushBootStrapInterface.IDM_MESSAGE_LIST_QUERY_TOKEN:
                if (cursor != null) {
                    // Only the first row is used; with an empty cursor, message_body stays null.
                    int columnIndex_body = cursor.getColumnIndex("body");
                    if (cursor.moveToFirst()) {
                        message_body = cursor.getString(columnIndex_body);
                    }
                    // The cursor is closed before decoding, since only the string is kept.
                    cursor.close();

                    push_message  = IDMCommonUtils.idmLibHexStringToBytes(message_body);
                
                    if (push_message != null)
                    {
                        try {
                            // Listener exceptions are logged and dropped, so they never reach
                            // AsyncQueryHandler.
                            listener.idmComplete(push_message);
                        }
                        catch (Exception e){
                            IDMDebug.printStackTrace(e);
                        }
                    }
                }
                else
                {
                    IDMDebug.I("onquerycomplete..cursor == null");
                }
                break;
            case IDMPushBootStrapInterface.IDM_DELETE_CONVERSATION_TOKEN:
                IDMDebug.I("Delete Conversation Complete");
                break;
            case IDMPushBootStrapInterface.IDM_CP_MESSAGE_LIST_QUERY_TOKEN:
                if (cursor != null) {
                    // The CP store keeps the body in "message" instead of "body"; otherwise this
                    // branch matches the one above.
                    int columnIndex_wsscp_body = cursor.getColumnIndex("message");
                    if (cursor.moveToFirst()) {
                        message_body = cursor.getString(columnIndex_wsscp_body);
                    }
                    cursor.close();

                    // the body carries account credentials, so only its presence is logged
                    IDMDebug.I("Message Body=> " + (message_body != null ? "received" : "null"));
                    push_message  = IDMCommonUtils.idmLibHexStringToBytes(message_body);

                    if (push_message != null)
                    {
                        try {
                            listener.idmComplete(push_message);
                        }
                        catch (Exception e){
                            IDMDebug.printStackTrace(e);
                        }
                    }
                }
                else
                {
                    IDMDebug.I("onquerycomplete..cursor == null");
                }
                break;
        }
    }
    
}
