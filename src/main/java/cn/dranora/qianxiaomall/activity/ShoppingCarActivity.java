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

        shoppingCarFragmet = new ShoppingCarFragmet();

        // Set before the fragment is added, so it is in effect when the fragment is created. This
        // screen hosts the cart on its own, outside the main tabs.
        shoppingCarFragmet.isUpateShopCarNumber = false;

        getSupportFragmentManager().beginTransaction().add(R.id.fl_container, shoppingCarFragmet).commit();
    }
}
