/*
 * Shows a fixed end-user license agreement and lets the user leave the screen. onCreate inflates
 * the layout, finds the text view and the back icon, makes the icon close the activity, and then
 * fills the text view with a hard-coded Chinese agreement. Nothing is read from the intent, saved
 * state or storage, so the same text appears every time the screen opens.
 */
package com.example.dingtong.ui.home.login;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import dingtong.saichuang.R;

/**
 * The whole screen is built in onCreate; there are no fields and no other lifecycle overrides.
 */
public class ServiceAgreementActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The super call must come first so AppCompat can set up its window and theme before a
        // layout is attached.
        super.onCreate(savedInstanceState);
        // The layout has to be inflated before the lookups below; otherwise findViewById returns
        // null and the setOnClickListener call would throw a NullPointerException.
        setContentView(R.layout.activity_service_agreement);

        // The text view is looked up here but only filled at the end of onCreate; the screen is
        // not drawn until onCreate returns, so the user never sees it empty.
        TextView tv_content=findViewById(R.id.tv_content);

        ImageView iv_back=findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() removes this activity from the back stack, so tapping the icon returns
                // to the screen that opened it, the same as the system back action.
                finish();
            }
        });

        // Paragraph breaks come from \n and the indent from four \t per paragraph, whose width the
        // TextView decides. The text is a literal in code rather than a resource, so changing the
        // agreement means editing this string.
        tv_content.setText(   "软件最终用户许可协议\n" +
                "\n" +
                "\t\t\t\t本《最终用户许可协议》（以下称《协议》）是您（个人或单一机构团体）与星辰科技有限公司（以下简称星辰）之间有关上述“软件产品”的法律协议。本“软件产品”包括计算机软件，并可能包括相关媒体、任何印刷材料，和“联机”或电子文件（以下称“软件产品”或“软件”）。您一旦安装、复制或以其它方式使用“软件产品”，即表示您同意接受本《协议》各项条款的约束。如您不同意本《协议》的条款，请不要安装或使用“软件产品”：您可将其退回原销售者，并可获得全额退款。\n" +
                "\n" +
                "\t\t\t\t软件产品许可协议:\n" +
                "\n" +
                "\t\t\t\t本“软件产品”受著作权法及其它知识产权法及条约的保护。本“软件产品”只可使用，而不可出售。\n" +
                "\n" +
                "\t\t\t\t１．授权\n" +
                "\t\t\t\t单机版：客户可在单一计算机上安装使用本“软件产品”的一份副本或用于同一操作系统的任何前版本。\n" +
                "\t\t\t\t网络版和分布式版：客户可在储存装置（例如网络服务器）上储存或安装“软件产品”的一个副本，其目的只是使客户内部网络上的其它计算机能够安装或运行“软件产品”；然而，客户必须为每台从储存装置安装或运行“软件产品”的计算机都购买并专门配备一份许可证。一份“软件产品”许可证不得供不同的计算机共享或同时使用。\n" +
                "\n" +
                "\t\t\t\t２．其他权利和限制说明\n" +
                "\t\t\t\t出售或转让：客户不可出售或转让本“软件”。\n" +
                "\t\t\t\t反向工程、反向编译、反汇编：客户不得对本“软件产品”进行反向工程、反向编译或反汇编。\n" +
                "\t\t\t\t组件的分隔：本“软件产品”是被当成一个单一产品而被授予许可使用，客户不得将各部分分开在多台计算机上使用。\n" +
                "\t\t\t\t出租：客户不得出租或租赁本“软件产品”。\n" +
                "\t\t\t\t终止：如客户未遵守本《协议》的各项条款，在不损害其它权利的情况下，星辰可将本《协议》终止。如发生此种情况，则客户必须销毁“软件产品”及其各部分的所有副本。\n" +
                "\n" +
                "\t\t\t\t３．更新版本\n" +
                "\t\t\t\t如本“软件产品”标明是更新版本，则为了使用本“软件产品”，客户必须获得适当的许可，以使用星辰标明有资格使用更新版本的产品。标明为更新版本的“软件产品”取代和/或补充构成客户有资格使用该更新版本的基础的产品，客户只可按本《协议》的条款使用由此产生的更新产品。如本“软件产品”是客户获得许可作为单一产品使用的一套软件程序包中一个组成部分的更新版，则本“软件产品”只可作为该单一产品包的一部分而使用，并不得将其在多台计算机上分开使用。\n" +
                "\n" +
                "\t\t\t\t４．著作权\n" +
                "\t\t\t\t本“软件产品”、随附的印刷材料、及本“软件产品”的任何副本的产权和著作权，均由星辰拥有。本“软件产品”受著作权法条款保护。因此，客户必须将本“软件产品”与任何拥有著作权的资料同样对待；但下列情况除外，即如果客户只为备份或存档目的而保存原件，客户可在一台单一计算机上安装本“软件产品”，但客户不得复制本“软件产品”随附的印刷材料。\n" +
                "\n" +
                "\t\t\t\t有限担保责任\n" +
                "\n" +
                "\t\t\t\t１．质量保证\n" +
                "\t\t\t\t星辰担保如下：\n" +
                "\t\t\t\t1)星辰保证本“软件”自交货后九十日内基本符合使用手册上所述的功能。\n" +
                "\t\t\t\t2)自交货日起一年内，在正常使用情况下，星辰对本“软件”所附的硬件有故障担保责任。\n" +
                "\n" +
                "\t\t\t\t２．对客户的赔偿\n" +
                "\t\t\t\t星辰对客户所应负的全部责任，以及客户享有的全部补偿以下列两者之一为限（以何种为准，由星辰全权决定）：\n" +
                "\t\t\t\t1)若客户不同意本“协议”且未安装本“软件”，须在购买本“软件”的三日内（若以邮寄方式，以客户方邮寄日期为准），将本“软件”及其他相关物品（手册及包装）退回到星辰或星辰代理商处，星辰将退还客户用于购买本“软件”所支付的实际款额。\n" +
                "\t\t\t\t2)若由于本“软件”的质量问题而引起客户无法使用本“软件”，客户可持收据、本“软件”及其他相关物品（手册及包装）到（或邮寄到）星辰或星辰代理商处进行修正或更换。\n" +
                "\t\t\t\t注意：\n" +
                "\t\t\t\t如果因意外事故、客户使用不当或错误操作所引起的客户无法使用本“软件”，星辰对此不负任何责任。\n" +
                "\t\t\t\t经更换的“软件”的担保期为原担保期限的剩余期限或三十天（以较长者为准）\n" +
                "\n" +
                "\t\t\t\t３．无其他担保责任\n" +
                "\t\t\t\t除在“质量保证”和“对客户赔偿”条款所提到的担保责任外，星辰不做其他明示或默许担保，其中包括（但不限于）有关“软件”及附随的产品使用手册、书面资料与硬件的适售性或符合特定使用目的的默许担保。\n" +
                "\n" +
                "\t\t\t\t４．对间接损害不负责任\n" +
                "\t\t\t\t星辰依本协议应负的责任仅限于用户购买本“软件”所支付的实际款项，不负责因使用本“软件”或无法使用本“软件”而产生的损失。\n" +
                "\n" +
                "\t\t\t\t５．本协议的解释权\n" +
                "\t\t\t\t本协议的解释权属于星辰科技有限公司。\n" +
                "\n" +
                "\t\t\t\t６．本协议的法律依据\n" +
                "\t\t\t\t本协议以中华人民共和国法律为依据。");
    }
}
