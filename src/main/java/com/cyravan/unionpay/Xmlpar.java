/*
 * Pull-parses a UTF-8 XML stream and copies the text of merchantId, merchantOrderId and
 * merchantOrderTime elements into one GetValue object, logging each value, then prints that
 * object. Only start tags are acted on; every other event just advances the parser to the end of
 * the document.
 */
package com.cyravan.unionpay;

import android.util.Log;
import android.util.Xml;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class Xmlpar {
	/* *
	 * 读取并解析XML数据
	 * */
	public void XMLparser(InputStream inputStream) throws Exception {
		String TAG="Mymessage";
		// 得到类来封装值
		GetValue gv = new GetValue();
		// 得到pull解析器
		XmlPullParser xmlPullParser = Xml.newPullParser();
		// 设置获取到的xml用utf-8编码
		xmlPullParser.setInput(inputStream, "UTF-8");
		// 得到事件类型，如文件开始，文件结尾或节点（标签）开始和结束等等
		int eventType = xmlPullParser.getEventType();
		// 循环直到文档结束 XmlPullParser.END_DOCUMENT，事件1
		while (eventType != XmlPullParser.END_DOCUMENT) {
			
			// Each element name is matched on its own, so a repeated element overwrites its
			// earlier value in the same GetValue.
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				if ("merchantId".equals(xmlPullParser.getName())) {
					// 使用GetValue类中的setMerchantId方法设置merchantId节点（标签）的值
					gv.setMerchantId(xmlPullParser.nextText());
					Log.d(TAG, "______-___________"+gv.getMerchantId());
				}
				if ("merchantOrderId".equals(xmlPullParser.getName())) {
					// 使用GetValue类中的setMerchantOrderId方法设置merchantOrderId节点（标签）的值
					gv.setMerchantOrderId(xmlPullParser.nextText());
					Log.d(TAG, "______-___________"+gv.getMerchantOrderId());
					break;
				}
				if ("merchantOrderTime".equals(xmlPullParser.getName())) {
					// 使用GetValue类中的setMerchantOrderTime方法设置merchantOrderTime节点（标签）的值
					gv.setMerchantOrderTime(xmlPullParser.nextText());
					Log.d(TAG, "______-___________"+gv.getMerchantOrderTime());
				}
			}
			// 如果xml没有结束，则导航到下一个节点（标签）
			eventType = xmlPullParser.next();
		}
		// 最后将读取到的值进行输出
		System.out.println(gv);
	}
}
