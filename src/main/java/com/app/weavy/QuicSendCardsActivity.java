/*
 * Hosts a single SearchFragment in quick-topic search mode for the quick-send subject, with a
 * topic id taken from SubjectConfig's quick-send circle. Two static fields share state with other
 * code. campaign_uid holds the last campaign extra received. navigateBack, when set elsewhere,
 * makes this screen finish on its next resume.
 */
package com.app.weavy;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.app.weavy.fragment.SearchFragment;
import com.app.weavy.models.Circle;
import com.app.weavy.models.SubjectConfig;

public class QuicSendCardsActivity extends AppCompatActivity {

    ImageView back;
    /**
     * Because it is static, it keeps its previous value when a later launch has no "campaign_uid"
     * extra.
     */
    public static String campaign_uid="";
    public static boolean navigateBack = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quic_send_cards);
        if(getIntent().hasExtra("campaign_uid")){
            campaign_uid = getIntent().getStringExtra("campaign_uid");
        }
        init();
    }

    private void init() {

        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the superclass back handling directly.
                QuicSendCardsActivity.super.onBackPressed();
            }
        });

        addSearchFragment();

    }

    private void addSearchFragment() {
        // A recreated screen already holds the restored fragment.
        if (getSupportFragmentManager().findFragmentByTag("search") != null) {
            return;
        }
        // The topic id is the first topic's id if the circle has topics, otherwise the circle's
        // own id if it has cards, otherwise 0.
        int topic_id = 0;
        if(SubjectConfig.getQuickSend().getCircle().getTopics().size()>0){
            topic_id = ((Circle) SubjectConfig.getQuickSend().getTopic().get(0)).getId();
        }else if(SubjectConfig.getQuickSend().getCircle().getCards().size()>0){
            topic_id = SubjectConfig.getQuickSend().getCircle().getId();
        }

        SearchFragment Fragment = new SearchFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", "quicktopicSearch");
        bundle.putInt("topic_id", topic_id);
        // Both list indexes start at 0, so the fragment opens at the first entry.
        bundle.putInt("m_list_index", 0);
        bundle.putInt("sub_list_index", 0);
        Fragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .add(R.id.frame_layout, Fragment, "search")
                .commit();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before finishing, so a single request closes the screen only once.
        if (navigateBack) {
            navigateBack = false;
            finish();
        }
    }
}
