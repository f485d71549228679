/*
 * Shows a dialog when navigation finishes, reporting two counts and the destination name, with a
 * share button, a close icon and a checkbox whose state is passed back to the caller. The
 * constructor only stores the values and routes cancel to the listener's cancle(). The layout is
 * set and the views are bound on the first showShareDialog() call; later calls only show the
 * dialog again. Both clicks pass through one View.OnClickListener, which hands the checkbox state
 * to shareMessage or close.
 */
package cn.com.mirarex.android.navidog.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

public class NaviFinshShareDialog extends AlertDialog {

	private Activity ctx;
	/**超速次数**/
	public int overSepeed;
	/**
	 * Count shown in the second stat line, in front of its fixed label.
	 */
	public int pinahangNum;
	
	public LayoutInflater inflater;
	public Window window;
	private NaviShareDialogOnClickListener onClickListener;
	private String poiEndName;
	public interface NaviShareDialogOnClickListener{
		public void cancle();
		public void shareMessage(boolean checked);
		public void close(boolean checked);
	}
	/**
	 * Touching outside does not dismiss the dialog; canceling it with Back calls the listener's
	 * cancle(). The window is taken here, but views are looked up only after the layout is set in
	 * showShareDialog.
	 */
	public NaviFinshShareDialog(final Activity ctx, int overSepeed,
			int pinahangNum, String poiEndName,final NaviShareDialogOnClickListener onClickListener) {
		super(ctx);
		
		this.ctx = ctx;
		window = getWindow();
		inflater = LayoutInflater.from(ctx);
		this.overSepeed = overSepeed;
		this.pinahangNum = pinahangNum;
		this.onClickListener = onClickListener;
		this.poiEndName = poiEndName;
	
		setCanceledOnTouchOutside(false);
		setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				onClickListener.cancle();
			}
		});
		
	}

	protected NaviFinshShareDialog(Context context) {
		super(context);
	}

	public Button shareDialogConfirm;
	public TextView overTxt;
	public ImageView closeIbtn;
	public TextView pianhangTxt;
	private TextView poiNameTview;
    public  CheckBox checkBox;
	/**
	 * Applied to the checkbox only inside initCompent, so changing it after the first
	 * showShareDialog() call has no visible effect.
	 */
	public boolean isShowShareBox = false;

	/**
	 * Must run after window.setContentView, because every lookup searches the installed layout.
	 * Each count is written in front of a fixed label, and the destination name sits between a
	 * fixed prefix and a fixed suffix.
	 */
	public void initCompent(){
		
		shareDialogConfirm = (Button) window.findViewById(R.id.navi_finish_share_btn);
		shareDialogConfirm.setOnClickListener(onCLickListener);
		checkBox = (CheckBox)window.findViewById(R.id.navi_finish_isagain_show_checkbox);
		checkBox.setChecked(isShowShareBox);
		overTxt = (TextView)window.findViewById(R.id.navi_finish_overspeed_tv);
		overTxt.setText(overSepeed+" 次超速");
		pianhangTxt = (TextView)window.findViewById(R.id.navi_finish_offroute_tv);
		pianhangTxt.setText(pinahangNum+" 次偏航");
		closeIbtn = (ImageView) window.findViewById(R.id.navi_finish_close);
		closeIbtn.setOnClickListener(onCLickListener);
		poiNameTview = (TextView) window.findViewById(R.id.navi_finish_poiname_tv);
		poiNameTview.setText("您已到达"+poiEndName+"需要通知TA报个平安吗？");
	}
	public void showShareDialog(){
		if(!isObjectCreate){
			// show() runs first because AlertDialog installs its own content when it is first
			// shown; setting the layout afterwards leaves this layout in place.
			this.show();
			window.setContentView(R.layout.navi_share_dialog);
			
			initCompent();
			
			
			isObjectCreate = true;
		}else{
			this.show();
		}
	}
	/**
	 * Stays false until the first showShareDialog(), which sets the layout and binds the views
	 * exactly once.
	 */
	private boolean isObjectCreate;
	
	/**
	 * Click events are routed by view id, and any other id is ignored. The checkbox is read at the
	 * moment of the click, so the listener gets whatever the user last chose.
	 */
	public View.OnClickListener onCLickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v.getId() ==  R.id.navi_finish_share_btn){
				onClickListener.shareMessage(checkBox.isChecked());
			}else if(v.getId() ==  R.id.navi_finish_close){
				onClickListener.close(checkBox.isChecked());
			}
			
		}
	}; 
	
}
