/*
 * Renders one help page. It reads its position from its arguments and shows the matching image
 * from HelpActivity's shared list. The button reads next or got it depending on whether this is
 * the last page; either way a click calls the host activity's onBackPressed.
 */
package com.renvanor.infoplay.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.renvanor.infoplay.R;
import com.renvanor.infoplay.widget.CustomButton;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class HelpFragment extends Fragment {

  private View rootView;
  /**
   * Reassigned to HelpActivity.helpImages on each view creation.
   */
  private static ArrayList<Integer> helpImages;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_help, container, false);

    // The position must fall inside the shared list, or the get below throws.
    int arg = getArguments().getInt("emp_intent_data");
    ImageView introImageView = (ImageView) rootView.findViewById(R.id.intro_image);
    Button btnOKGotIt = (CustomButton) rootView.findViewById(R.id.btnOKGotIt);
    helpImages = HelpActivity.helpImages;
    // The last page gets a different button label
    if (arg == helpImages.size() - 1) {
      btnOKGotIt.setText(getResources().getString(R.string.help_got_it));
    } else {
      btnOKGotIt.setText(getResources().getString(R.string.help_next));
    }
    introImageView.setImageResource(helpImages.get(arg));

    btnOKGotIt.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        // Both labels leave help the same way, through the activity's back handling.
        getActivity().onBackPressed();
      }
    });
    return rootView;
  }
}
