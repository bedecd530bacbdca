/*
 * Announces a registration change on the client's provider URI. No observer is passed, so no
 * observer is skipped.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

/** Observers of the client's provider learn that the registration changed. */
public enum RegistrationNotifier {
    instance;

    public static final Uri URI = Uri.parse("content://com.samsung.android.app.fotaagent.contentprovider");

    public void notifyChanged(Context context) {
        context.getContentResolver().notifyChange(URI, null);
    }
}
