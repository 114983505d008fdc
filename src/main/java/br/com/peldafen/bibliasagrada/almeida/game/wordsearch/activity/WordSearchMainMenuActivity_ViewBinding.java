/*
 * Butter Knife binding for the main menu. The constructor fills the RecyclerView and grid-size
 * spinner fields from the source view and reads the grid-dimension array from resources. unbind
 * clears the two view fields and releases the activity.
 */
package br.com.peldafen.bibliasagrada.almeida.game.wordsearch.activity;

import android.view.View;
import android.widget.Spinner;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import br.com.peldafen.bibliasagrada.almeida.R;

import butterknife.internal.Utils;

import butterknife.Unbinder;

public class WordSearchMainMenuActivity_ViewBinding implements Unbinder {
  private WordSearchMainMenuActivity target;

  @UiThread
  public WordSearchMainMenuActivity_ViewBinding(WordSearchMainMenuActivity target, View source) {
    this.target = target;

    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRv'", RecyclerView.class);
    target.mGridSizeSpinner = Utils.findRequiredViewAsType(source, R.id.sp_grid_size, "field 'mGridSizeSpinner'", Spinner.class);
    // The array is read from the resources of the source view's context rather than found as a
    // view, so unbind leaves it in place.
    target.mGameRoundDimVals = source.getContext().getResources().getIntArray(R.array.game_round_dim_vals);
  }

  @Override
  public void unbind() {
    WordSearchMainMenuActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRv = null;
    target.mGridSizeSpinner = null;
  }
}
