package com.cyrerex.livetranslation.model;

/**
 * 需求--过滤方式
 * 
 * 
 */
public class DemandFilter {
	

	/**
	 * isClear defaults to false. The string fields, including page and page_size, stay null until
	 * set.
	 */
	public boolean isClear;		//是否清空
	public String order;		//排序
	public String keyword; 		//搜索关键词
	public String page; 	//第几页
	public String page_size; 	//几条记录
	
	public String type_id ; 	//分类ID
	public String three_id ; 	//三级分类ID
	public String cate_id ; 	//分类ID
	public String lowerprice ; 	//最低限价
	public String highprice; 	//最高限价
	public String is_v ; 		//是否V服务
	public String is_company ; 	//是否本地店铺
	public String is_fap; 		//是否验证
	public String im_online; 	//是否在线

}
