package cn.zenrevik.open;

import cn.zenrevik.open.bean.KwBean;

public abstract class BeanParser2 {

	/**
	 * 
	 * @param text 待解析的文本
	 * @return 解析得到的对象
	 */
	public abstract KwBean parseBean(String text);
	

}
