/*
 * A confirmation screen shown after a station account top-up succeeds; its only action, the submit
 * button, closes the fragment.
 */
package android.fly.com.flystation.station;

import android.fly.com.flystation.R;
import android.fly.com.flystation.myui.MyFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

/* 站点用户充值成功 */

public class StationRechargeSuccess extends MyFragment
{    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {        
        return inflater.inflate(R.layout.station_recharge_success, container, false);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        
        if (this.isFirstStart)
        {
        }
        
        this.setNavigationTitle("账户充值成功");
        this.setBackButtonDefault();
        
        Button submitButton = (Button)this.findViewById(R.id.SubmitButton);
        submitButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Closes this page; the button does nothing else, such as reloading the balance.
                closeFragment();
            }
        });
    }
}
