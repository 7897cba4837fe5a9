/*
 * A one-button screen whose publish button opens PublishCreationPage2Activity and hands it every
 * extra this activity was started with.
 */
package com.belvaren.czzx.creation.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.belvaren.czzx.R;

/**
 * The creation centre of the user: its entry opens the publish screen with the extras it was given
 * ("openTopSwitch", "isSubList": booleans).
 */
public class CreationUserActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creation_user);
        // putExtras(getIntent()) copies the whole extras bundle, so extras beyond the two
        // documented ones pass along too; inside the lambda, this is the activity used as the
        // Context.
        findViewById(R.id.creation_publish).setOnClickListener(v ->
                startActivity(new Intent(this, PublishCreationPage2Activity.class).putExtras(getIntent())));
    }
}
