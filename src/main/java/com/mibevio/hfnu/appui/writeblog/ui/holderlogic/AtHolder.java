/*
 * Fills one user row and keeps its checkbox in step with a shared list of picked users.
 * newInstance inflates the given layout without attaching it, the constructor looks up the row's
 * views, and atData binds a user by loading a round avatar, setting the nickname, ticking the box
 * when that user's id is in the picked list and wiring the box to the callback. Because atData
 * replaces the click listener on each bind, a recycled row always reports the user it shows now.
 */
package com.mibevio.hfnu.appui.writeblog.ui.holderlogic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibevio.hfnu.R;
import com.mibevio.hfnu.appui.main.ui.bean.SingleUserVO;
import com.mibevio.hfnu.appui.writeblog.ui.activity.AtActivity;
import com.mibevio.hfnu.base.adapter.BaseRvHolder;
import com.mibevio.hfnu.utils.XLGlideLoader;

import java.util.List;

public class AtHolder extends BaseRvHolder {

    public LinearLayout at_ll;
    public ImageView at_ivhead;
    public TextView at_txname;
    public CheckBox at_chx;

    public AtHolder(View itemView) {
        super(itemView);
        at_ll=findViewById(R.id.at_ll);
        at_ivhead=findViewById(R.id.at_ivhead);
        at_txname=findViewById(R.id.at_txname);
        at_chx=findViewById(R.id.at_chx);
    }

    public static AtHolder newInstance(ViewGroup parent,int layoutId){
        View view=LayoutInflater.from(parent.getContext()).inflate(layoutId,parent,false);
        return new AtHolder(view);
    }

    public void atData(Context context, SingleUserVO singleUserVO,List<SingleUserVO> userVOS, AtActivity.AtCallBack callBack){
        XLGlideLoader.loadCircleImage(at_ivhead,singleUserVO.getHeadImage());
        at_txname.setText(singleUserVO.getNickName());
        // Stops at the first matching id, so the box stays ticked; while no match has been found
        // the box is set unticked.
        for(int i=0;i<userVOS.size();i++){
            if(singleUserVO.getUserId()==userVOS.get(i).getUserId()) {
                at_chx.setChecked(true);
                break;
            }
            else {
                at_chx.setChecked(false);
            }
        }

        // A CheckBox flips its state before its click listener runs, so isChecked here is the new
        // state: ticked calls addUser and unticked calls cancelUser for this row's user.
        at_chx.setOnClickListener(view -> {
                    if (at_chx.isChecked())
                        callBack.addUser(singleUserVO);
                    else callBack.cancelUser(singleUserVO);
                }
        );


    }



}
