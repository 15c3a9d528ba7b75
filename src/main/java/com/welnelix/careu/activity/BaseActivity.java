package com.welnelix.careu.activity;

/**
 * 主界面等页面的基类：StandardActivity 已经做了它们需要的一切（controlCenter、ButterKnife 绑定、
 * 耳机数据回调 calculatePower），所以这里只是它的另一个名字。
 */
public class BaseActivity extends StandardActivity {
}
