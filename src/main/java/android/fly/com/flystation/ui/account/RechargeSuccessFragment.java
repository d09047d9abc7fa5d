/*
 * Shows the recharge-success screen with the default back button; its one button closes this
 * fragment and passes nothing back.
 */
package android.fly.com.flystation.ui.account;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.MyFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

//充值成功
public class RechargeSuccessFragment extends MyFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_recharge_success, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setNavigationTitle("账户充值成功");
        setBackButtonDefault();
        //点击确定按钮
        Button submitButton = findViewById(R.id.SubmitButton);
        // Confirm only calls closeFragment, so leaving this screen needs no other state.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeFragment();
            }
        });
    }
}
