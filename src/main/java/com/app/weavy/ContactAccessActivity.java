/*
 * Asks the user for contacts access before moving on, and colours the title, action text and back
 * arrow with the selected mood colour. The send code from the launch intent decides what happens
 * once READ_CONTACTS is granted. Code 2 returns RESULT_OK to the caller with a "number" extra. Any
 * other code opens ContactActivity with the same code and closes this screen. Tapping the action
 * text either requests the permissions or, when access is already granted, feeds a granted result
 * straight into the result handler, so both paths end in one place.
 */
package com.app.weavy;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.app.weavy.utils.Constants;
import com.app.weavy.utils.Util;

public class ContactAccessActivity extends AppCompatActivity {

    private TextView explortv, nothingTv, holderTv, title;
    private ImageView back;
    private Typeface weavyTypeface;
    /**
     * Defaults to 0 when the extra is absent; only the value 2 is handled specially.
     */
    private int send_code;
    /**
     * Shared by the real request and the direct call in getRunTimePermission, so the switch in the
     * result handler matches both.
     */
    private final int RC = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_access);
        send_code = getIntent().getIntExtra("send", 0);
        init();
    }

    private void init() {
        explortv = findViewById(R.id.explortv);
        nothingTv = findViewById(R.id.nothingtv);
        holderTv = findViewById(R.id.holder);
        title = findViewById(R.id.title);
        back = findViewById(R.id.back);
        // On this first call weavyTypeface is not loaded yet; setTypeface at the end of init loads
        // it and applies it to the title again.
        title.setTypeface(weavyTypeface);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Color.parseColor throws IllegalArgumentException if the stored string is not a
        // recognised colour.
        int color = Color.parseColor(Constants.SELECTED_MOOD_COLOR);
        title.setTextColor(color);
        explortv.setTextColor(color);
        back.setColorFilter(color);

        explortv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getRunTimePermission();
            }
        });

        setTypeface();

    }

    /**
     * The request is made only while READ_CONTACTS is denied. If it is already granted, the
     * granted path of the result callback runs directly.
     */
    private void getRunTimePermission() {
        // Only READ_CONTACTS is checked, although the request below also asks for WRITE_CONTACTS;
        // the handler reads only grantResults[0], the read result.
        int resCamera = ContextCompat.checkSelfPermission(
                this, Manifest.permission.READ_CONTACTS);
        //If the READ_CONTACTS permission is not granted
        if (resCamera == PackageManager.PERMISSION_DENIED) {
            //Then finally ask for the permission
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.READ_CONTACTS,
                            Manifest.permission.WRITE_CONTACTS},
                    RC
            );
        } else {
            onRequestPermissionsResult(RC, new String[]{Manifest.permission.READ_CONTACTS},
                    new int[]{PackageManager.PERMISSION_GRANTED});
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes are ignored. An empty grantResults array counts as refused: it only
        // shows the toast and leaves this screen open.
        switch (requestCode) {
            case RC:
                //If permission is granted
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //Starting intent to show contact list
                    if (send_code == 2){
                        Intent intent = new Intent();
                        // The caller receives the string "2" under "number", not the int send
                        // code.
                        intent.putExtra("number", "2");
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }else {
                        Intent intent = new Intent(ContactAccessActivity.this, ContactActivity.class);
                        intent.putExtra("send", send_code);
                        startActivity(intent);
                        // Placed right after startActivity so the slide animation applies to this
                        // transition; finish then removes this screen, so Back skips it.
                        overridePendingTransition(R.anim.left_toright, R.anim.right_toleft);
                        finish();
                    }
                } else {
                    Util.showToast(ContactAccessActivity.this, getString(R.string.permission_not_granted));
                }
        }
    }

    private void setTypeface() {
        // Loads the font asset once per activity instance and reuses it afterwards.
        if (weavyTypeface == null)
            weavyTypeface = Typeface.createFromAsset(getAssets(), Constants.BOLD_FONT_PATH);
        if (weavyTypeface != null) {
            title.setTypeface(weavyTypeface);
            nothingTv.setTypeface(weavyTypeface);
            explortv.setTypeface(weavyTypeface);
        }
    }

}
