/*
 * Starts EPaperActivity from the stored context with the type as its only extra. The extra
 * argument is not passed on.
 */
package paper;

import android.content.Context;
import android.content.Intent;

import com.belvaren.czzx.digital.epaperhistory.EPaperActivity;

/**
 * Opens the e-paper.
 */
public class PaperLauncher {
    private final Context context;

    public PaperLauncher(Context context) {
        this.context = context;
    }

    /** Opens the e-paper's issues; type ("1": the e-paper) goes along as an extra. */
    public void open(String type, Object extra) {
        context.startActivity(new Intent(context, EPaperActivity.class).putExtra("type", type));
    }
}
