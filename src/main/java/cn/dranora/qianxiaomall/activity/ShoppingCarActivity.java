package cn.dranora.qianxiaomall.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import cn.dranora.qianxiaomall.R;
import cn.dranora.qianxiaomall.fragment.ShoppingCarFragmet;

public class ShoppingCarActivity  extends AppCompatActivity{

    private ShoppingCarFragmet shoppingCarFragmet;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_car);

        // After a configuration change the fragment manager has restored the cart fragment.
        shoppingCarFragmet = savedInstanceState == null ? new ShoppingCarFragmet()
                : (ShoppingCarFragmet) getSupportFragmentManager().findFragmentById(R.id.fl_container);

        // Set before any cart reply arrives, on a new or a restored fragment alike. This screen
        // hosts the cart on its own, outside the main tabs.
        shoppingCarFragmet.isUpateShopCarNumber = false;

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, shoppingCarFragmet).commit();
        }
    }
}
