/*
 * Inflates the convenience-service layout and turns two containers of entries into links through
 * ViewHelper. The top container gets one label per entry, taken from the entry's child at index 1.
 * The bottom container is multi-column: each row gives one or two pairs of a column view and its
 * label.
 */
package com.jallefen.wzlife.wzjiaojin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import com.jallefen.wzlife.wzjiaojin.util.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class ConvenienceServiceFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.convenience_service_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each entry's child at index 1 must be a TextView, or the cast throws ClassCastException
        // when the label is read.
        ViewHelper.addEntryLink(view.findViewById(R.id.top_entry_parent_view), (entry) -> ((TextView) entry.getChildAt(1)).getText().toString());
        // The label of each column is the TextView at index 1 inside that column, so every column
        // must be a ViewGroup laid out that way.
        ViewHelper.addEntryLinkForMultiColumn(view.findViewById(R.id.bottom_entry_parent_view), (entry) -> {
            List<Pair<View, String>> labels = new ArrayList<>();
            // label in the first column
            labels.add(Pair.create(entry.getChildAt(0), ((TextView) (((ViewGroup) entry.getChildAt(0)).getChildAt(1))).getText().toString()));

            // Child 2 counts as a second column only when it is a ViewGroup, so a row that has
            // only one column yields a single pair.
            if (entry.getChildAt(2) instanceof ViewGroup) {
                labels.add(Pair.create(entry.getChildAt(2), ((TextView) (((ViewGroup) entry.getChildAt(2)).getChildAt(1))).getText().toString()));
            }
            return labels;
        });
    }
}
