package com.belmetor.getTogether.android.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class EmailHelper {

    /** Opens the mail composer with the address, subject and body filled in. */
    public static void openSendEmail(Context context, String to, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        context.startActivity(Intent.createChooser(intent, subject));
    }
}
