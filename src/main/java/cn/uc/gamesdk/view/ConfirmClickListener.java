/*
 * Click handler that calls hide on the given loading dialog with the context and 700, then
 * forwards the click to the owner's confirm listener, if one is set, passing the owner's confirm
 * button.
 */
package cn.uc.gamesdk.view;

import android.content.Context;
import android.view.View;

class ConfirmClickListener
  implements View.OnClickListener
{
  final LoadingDialog owner;
  final LoadingDialog dialog;
  final Context context;

  ConfirmClickListener(LoadingDialog owner, LoadingDialog dialog, Context context)
  {
    this.owner = owner;
    this.dialog = dialog;
    this.context = context;
  }

  public void onClick(View view)
  {
    this.dialog.hide(this.context, 700);
    if (this.owner.confirmListener != null)
      this.owner.confirmListener.onClick(this.owner.confirmButton);
  }
}
