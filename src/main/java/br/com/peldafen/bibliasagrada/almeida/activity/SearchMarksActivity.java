/*
 * Lists marked verses filtered by colour. The spinner holds an "all colours" entry followed by the
 * colour names from resources. Both a spinner selection and each resume reload the list through
 * load.
 */
package br.com.peldafen.bibliasagrada.almeida.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import adapter.VerseRowAdapter;
import br.com.peldafen.bibliasagrada.almeida.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The verses marked in a colour: all colours, or the one picked; a row opens the reader at its
 * chapter.
 */
public class SearchMarksActivity extends BaseActivity {
    /**
     * Read by load to get the current filter. It is set in onCreate, before onResume or any
     * selection can call load.
     */
    private Spinner colorSpinner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_marks);
        setTitle(R.string.searchMarksTitle);
        List<String> colors = new ArrayList<>();
        colors.add(getString(R.string.marks_all_colors));
        // Puts every colour name one position after its index in the resource array. load undoes
        // this offset.
        colors.addAll(Arrays.asList(getResources().getStringArray(R.array.mark_color_names)));
        colorSpinner = findViewById(R.id.markColor);
        colorSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, colors));
        colorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                load();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        load();
    }

    /**
     * "All colours" asks getMarkedVerses for colour 0 (any); a colour is its stored code, index + 2.
     */
    private void load() {
        int position = colorSpinner.getSelectedItemPosition();
        // Example: position 0 asks for colour 0 (any), and position 1, the first colour name, asks
        // for code 2.
        VerseRowAdapter.show(this, findViewById(R.id.verseList),
                getBibleRepository().getMarkedVerses(position > 0 ? position + 1 : 0, 0, 0), false);
    }
}
