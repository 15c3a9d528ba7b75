package cn.zenrevik.open.bean;

/**
 * 
 * 所有bean的基类
 * 
 */
public class KwBean {
}
