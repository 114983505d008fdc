/*
 * Shows the mission picked earlier: it reads the stored title and the 1-based mission id from the
 * shared settings, then puts that title and the matching map drawable on screen.
 */
package br.com.peldafen.bibliasagrada.almeida.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.peldafen.bibliasagrada.almeida.R;

/**
 * The mission chosen on the dashboard (MISSION_TITLE, MISSION_SELECTED_ID 1 to 4) and its map.
 */
public class MissionMapsActivity extends BaseActivity {

    /**
     * Indexed by MISSION_SELECTED_ID minus one, so id 1 picks mission_map_1 and id 4 picks
     * mission_map_4. With no stored id, the default 1 shows the first map.
     */
    private static final int[] MAPS = {R.drawable.mission_map_1, R.drawable.mission_map_2,
            R.drawable.mission_map_3, R.drawable.mission_map_4};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mission_maps);
        setTitle(R.string.missionTitle);
        ((TextView) findViewById(R.id.screen_title)).setText(getSPUtil().getString("MISSION_TITLE", getString(R.string.missionTitle)));
        ((ImageView) findViewById(R.id.mission_map)).setImageResource(MAPS[getSPUtil().getInt("MISSION_SELECTED_ID", 1) - 1]);
    }
}
