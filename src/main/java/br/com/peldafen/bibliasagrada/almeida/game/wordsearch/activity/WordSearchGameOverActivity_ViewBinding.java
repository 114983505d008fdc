/*
 * Butter Knife binding for the game-over screen. The constructor finds the stat text view and the
 * main-menu button in the source view and wires the button's click to the activity's
 * onMainMenuClick. unbind reverses both steps, so the binding stops referring to the activity.
 */
package br.com.peldafen.bibliasagrada.almeida.game.wordsearch.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import br.com.peldafen.bibliasagrada.almeida.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

public class WordSearchGameOverActivity_ViewBinding implements Unbinder {
  private WordSearchGameOverActivity target;

  private View viewMainMenu;

  @UiThread
  public WordSearchGameOverActivity_ViewBinding(final WordSearchGameOverActivity target,
      View source) {
    this.target = target;

    View view;
    target.mGameStatText = Utils.findRequiredViewAsType(source, R.id.tv_game_stat, "field 'mGameStatText'", TextView.class);
    // The button view is kept in a field so that unbind can remove its listener later.
    view = Utils.findRequiredView(source, R.id.btn_main_menu, "method 'onMainMenuClick'");
    viewMainMenu = view;
    // The debouncing listener ignores rapid repeated taps, so a quick double tap calls
    // onMainMenuClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onMainMenuClick();
      }
    });
  }

  @Override
  public void unbind() {
    WordSearchGameOverActivity target = this.target;
    // A second unbind call finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGameStatText = null;

    viewMainMenu.setOnClickListener(null);
    viewMainMenu = null;
  }
}
