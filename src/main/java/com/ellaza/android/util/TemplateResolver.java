/*
 * Expands a template by scanning it for the symbols "${", "}", "(" and ")" and building a
 * backward-linked chain of TokenNodes. expand compiles the pattern and drives parseNext, which
 * finds the next symbol and lets its ScriptKey evaluate it. An opening key parses on to its
 * closing symbol, then stores on the closing node either getParam of the enclosed name or getSign
 * of the preceding command and argument text. Closing nodes link back to their opening node, so
 * render can walk from the end to the start while skipping bracketed text, and unknown names go to
 * the optional fallback.
 */
package com.ellaza.android.util;

import com.ellaza.android.AppConstants;
import com.ellaza.android.NaviApplication;
import com.ellaza.android.controller.NaviDataController;
import com.ellaza.android.guid.GUIDController;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.manager.MyLocationManager;
import com.ellaza.android.manager.user.LoginInfoManager;
import com.ellaza.android.config.ManagerPreferences;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.login.DeviceInfo;
import com.ellaza.android.util.login.UserInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 模版解析：展开 {@code ${name}} 参数以及 {@code cmd(params)} 签名表达式。
 */
public class TemplateResolver implements ParamResolver {

	/**
	 * Shared by the whole recursive scan: each parseNext consumes the next match, so evaluation
	 * follows the template from left to right; expand replaces it on every call, so a repeated
	 * call rescans from the start.
	 */
	private Matcher matcher = null;
	/**模版文本*/
	private String template = null;
	/** 未解析成功的参数，可以通过这个Hook来处理*/
	private ParamResolver fallback = null;
	
	LoginInfoManager userManager;
	MyLocationManager poiManager;

	/**
	 * The login and location managers are looked up once here and used by every later getParam
	 * call.
	 */
	public TemplateResolver(String template) {
		this.template = template;
		userManager = NaviDataController.InstanceHolder.INSTANCE.getLoginManager();
		poiManager = MyLocationManager.getInstance();
	}

	/**
	 * <pre>
	 * 建立前缀表达式的正则匹配表
	 * </pre>
	 * @return 返回表达式的正则匹配
	 */
	private String buildKeyPattern(){
		// Alternation of every key's regex, skipping keys that have none. fromSymbol maps the
		// matched text back by comparing symbols, so each regex must match exactly its key's symbol.
		ScriptKey[] keyTypes = ScriptKey.values();
		StringBuilder builder = new StringBuilder();
		
		for (int i = 0; i < keyTypes.length; i++) {
			// SCRIPT_START and SCRIPT_END have no regex, so the finished pattern is
			// "[$][{]|[}]|[(]|[)]".
			if (keyTypes[i].getRegex() == null) {
				continue;
			}
			if (builder.length() != 0) {
				builder.append("|");
			}
			builder.append(keyTypes[i].getRegex());
		}
		return builder.toString();
	}
	
	
	/**
	 * 解析下一个节点
	 * @param node 当前节点
	 * @return 解析得到的节点
	 */
	private TokenNode parseNext(TokenNode node) {
		// Each call consumes one symbol; when none is left it returns a SCRIPT_END node at the
		// template's length, which is how an unclosed "${x" reaches the type check in evaluate and
		// fails.
		boolean find = this.matcher.find();
		if (Log.isLoggable(LogTag.SCRIPT, Log.VERBOSE)) {
			Log.d(LogTag.SCRIPT, "find -->> " + find);
		}
		if (find) {
			String group = this.matcher.group();
			int start = this.matcher.start();
			int end = this.matcher.end();
			
			ScriptKey scriptKeyType = ScriptKey.fromSymbol(group);
			if (Log.isLoggable(LogTag.SCRIPT, Log.VERBOSE)) {
				Log.d(LogTag.SCRIPT, " -->> group=" + group + ",start=" + start + ",end=" + end + ",scriptKeyType=" + scriptKeyType);
			}
			
			// The match start is passed where the constructor expects end, so a node's end is
			// where its symbol begins and its start is just past it; substringFrom therefore
			// returns the literal text between two symbols.
			TokenNode tokenNode = scriptKeyType.evaluate(this, new TokenNode(start, end, scriptKeyType, node));
			// getText never returns null, so this tests next: an opening key returns its closing
			// node with next set and scanning continues from there, while a bare closing symbol
			// returns itself with next null and so ends the enclosing key's inner parse.
			if(tokenNode.getText() != null && tokenNode.getNext() != null) {
				return parseNext(tokenNode);
			} else {
				return tokenNode;
			}
		} else {
			return new TokenNode(getTemplate().length(), getTemplate().length(), ScriptKey.SCRIPT_END, node);
		}
	}

	@Override
	public String getParam(String name) {
		// userInfo is read on every call, before the name is checked.
		UserInfo userInfo = userManager.getUserInfo();
		String result = null;
		if ("mac".equals(name)) {
			result = DeviceInfoUtil2.getCleanMacAddress();
		} else if ("imei".equals(name)) {
		   result = ((NaviApplication)(GlobalUtil.getContext())).getDeviceInfo();
		} else if ("imsi".equals(name)) {
			return DeviceInfo.getSubscriberId(GlobalUtil.getContext());
		} else if ("versionCode".equals(name)) {
			result = DeviceInfoUtil2.getVersionName(GlobalUtil.getContext());
		} else if ("channelName".equals(name)) {
			result = DeviceInfoUtil3.getUmengChannel();
		} else if ("appCode".equals(name)) {
			result = AppConstants.trinityAppId;
		} else if ("specialSignature".equals(name)) {
			// MD5(mac+ak)
			String mac = DeviceInfoUtil2.getCleanMacAddress();
			String data = mac + "YOUR_APP_KEY";
			result = Md5Util.stringMd5(data);
		} else if ("cityName".equals(name)) {
			// 当前位置城市
			Poi myPoi = poiManager.getMyPoi();
			if(myPoi != null && !StringUtil.isEmpty(myPoi.getCity())){
				return myPoi.getCity();
			} else {
				return "全国";
			}
		} else if ("cityNameService".equals(name)) {
			// 保存的城市名称，url编码
			result = ManagerPreferences.lastCity.get();
			if(Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
				Log.d(LogTag.UI, " -->> " + result);
			}
			if(StringUtil.isEmpty(result)) {
				result = "全国";
			} 
			if(Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
				Log.d(LogTag.UI, " -->> " + result);
			}
			// Every Java platform supports UTF-8, so in practice this catch is not reached.
			try {
				result = URLEncoder.encode(result, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return result;
		} else if ("longitude".equals(name)) {
			Poi myPoi = poiManager.getMyPoi();
			if (myPoi != null) {
				// 当前位置的经纬度
				return "(" + myPoi.getLon() + "," + myPoi.getLat() + ")";
			}
			return null;
		} else if ("user_account".equals(name)) {
			return userInfo.getAccount();
		} else if ("user_id".equals(name)) {
			return userInfo.getUserId();
		} else if ("user_token".equals(name)) {
			return userInfo.getUserToken();
		} else if ("ver_name".equals(name)) {
			return "Android";
		} else if ("ver".equals(name)) {
			return DeviceInfoUtil2.getVersionName(GlobalUtil.getContext());
		} else if ("guid".equals(name)) {
			return GUIDController.getRandomGUID(GlobalUtil.getContext());
		}
		if (result == null) {
			if(fallback != null){
				result = fallback.getParam(name);
			}
		}
		if (result == null) {
			result = "";
		}
		return result;
	}

	@Override
	public String getSign(String cmd, String params) {
		String result = null;
		if ("authMapbarInnerActivity".equals(cmd)) {
			StringBuilder builder = new StringBuilder();
			// Each comma-separated piece is resolved through getParam, defaults and fallback
			// included, and the results are joined without separators before the fixed key is
			// appended: "mac,ver" hashes getParam("mac") + getParam("ver") + key. An empty params
			// string yields one empty name.
			String[] split = params.split(",");
			for (int i = 0; i < split.length; i++) {
				builder.append(getParam(split[i]));
			}
			result = Md5Util.stringMd5(builder.append("YOUR_SIGN_KEY").toString());
		}
		// Unknown commands go to the fallback; with none, null is returned, and the closing node
		// keeps its empty text because setText ignores null.
		if(result == null) {
			if(fallback != null) {
				result = fallback.getSign(cmd, params);
			}
		}
		return result;
	}
	
	/**
	 * 展开模板
	 * @return 展开后的文本，解析失败时返回原模板
	 */
	public String expand() {
		try {
			String keyPattern = buildKeyPattern();
			this.matcher = Pattern.compile(keyPattern).matcher(this.template);
			// The start node has empty text and position 0, so the first literal run is measured
			// from the template's beginning, and render stops at this node.
			TokenNode tailNode = new TokenNode(0, 0, ScriptKey.SCRIPT_START, null);
			
			TokenNode rootNode = parseNext(tailNode);
			
			// A top-level closing symbol makes parseNext return early, so scanning resumes until
			// the end node is reached.
			while (!ScriptKey.SCRIPT_END.equals(rootNode.getType())) {
				rootNode = parseNext(rootNode);
			}
			// Rendering walks back from the end node to the start; substituted values are inserted
			// as text and never rescanned, so a returned "(lon,lat)" stays literal.
			return rootNode.render(tailNode);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return template;
	}
	/**
	 * @return the template
	 */
	public String getTemplate() {
		return template;
	}
	
	/**
	 * 设置嵌套
	 * @param fallback
	 */
	public void setFallback(ParamResolver fallback) {
		this.fallback = fallback;
	}

	/**
	 * <pre>
	 * 脚本标示类。
	 * </pre>
	 */
	private enum ScriptKey {
		
		/** {@code ${} 起始符*/
		DOLLAR_PARENTHESIS_START("${", "[$][{]", ScriptKey.PRIORITY_HIGH) {
			@Override
			TokenNode evaluate(TemplateResolver resolver, TokenNode node) {
				// Parses on until a node with no next comes back: the matching closing symbol,
				// another closing symbol, or the end of the template.
				TokenNode endNode = resolver.parseNext(node);
				
				if (ScriptKey.DOLLAR_PARENTHESIS_END != endNode.getType()) {
					throw new RuntimeException("script key not a \"" + ScriptKey.DOLLAR_PARENTHESIS_END.getSymbol() + "\". nearby " + resolver.getTemplate().substring(endNode.getEnd() > 10 ? endNode.getEnd() - 10 : 0, endNode.getStart() < resolver.getTemplate().length() - 10 ? endNode.getStart() + 10 : resolver.getTemplate().length()) + " .");
				}
				// True for forms like "${f(a)}", where the walk back passes a finished parenthesis
				// group; the rendered text, which is the sign from that group, is then kept as is
				// instead of being looked up as a name.
				if(endNode.isInsideParenthesis(node)) {
					// 输入解析结果，以供括号内处理
					endNode.setText(endNode.render(node));
					endNode.setNext(node);
				} else {
					// For "a${x}b", render yields "x" and the closing node's text becomes
					// getParam("x"); next points back to the opening node so later renders skip
					// the name.
					String name = endNode.render(node);
					// 设置新的文本，以供下次渲染时处理
					endNode.setText(resolver.getParam(name));
					endNode.setNext(node);
				}
				return endNode;
			}
		},
		
		/** 优先级低 */
		DOLLAR_PARENTHESIS_END("}", "[}]", ScriptKey.PRIORITY_LOW) {
			@Override
			TokenNode evaluate(TemplateResolver resolver, TokenNode node) {
				return node;
			}
		},
		
		/** ({@code (}) 起始符*/
		PARENTHESIS_START("(", "[(]", ScriptKey.PRIORITY_HIGH) {

			@Override
			TokenNode evaluate(TemplateResolver resolver, TokenNode node) {
				TokenNode endNode = resolver.parseNext(node);
				if (ScriptKey.PARENTHESIS_END != endNode.getType()) {
					throw new RuntimeException("script key not a \"" + ScriptKey.PARENTHESIS_END.getSymbol() + "\". nearby " + endNode.getEnd() + " .");
				}
				// The command is all the literal text between the previous symbol and "(", so
				// "authMapbarInnerActivity(mac,ver)" at the start of a template gives exactly that
				// name; render later omits this text because it skips the run before a
				// PARENTHESIS_START.
				String cmd = node.substringFrom(node.getParent());
				// Text between the brackets, with any nested "${...}" already replaced by its
				// value.
				String param = endNode.render(node);
				String sign = resolver.getSign(cmd, param);
				// 设置新的文本，以供下次渲染时处理
				endNode.setText(sign);
				endNode.setNext(node);
				return endNode;
			}
		},
		
		/** 优先级低 */
		PARENTHESIS_END(")", "[)]", ScriptKey.PRIORITY_LOW) {
			@Override
			TokenNode evaluate(TemplateResolver resolver, TokenNode node) {
				return node;
			}
		},

		/** script开始节点*/
		SCRIPT_START(null) {
			@Override
			TokenNode evaluate(TemplateResolver self, TokenNode node) {
				return null;
			}
		},

		/** script结束节点*/
		SCRIPT_END(null) {
			@Override
			TokenNode evaluate(TemplateResolver self, TokenNode node) {
				return null;
			};
		};

		/** 表达式的优先级 */
		private static final int PRIORITY_HIGH = 1;
		private static final int PRIORITY_LOW = 0;

		/** 脚本开始前标记*/
		private String symbol = null;

		private int priority = PRIORITY_HIGH;

		private String regex;

		/**
		 * 
		 * @param symbol 显示字符
		 * @param regex 正则表达式
		 * @param priority 优先级
		 */
		private ScriptKey(String symbol, String regex, int priority) {
			this.symbol = symbol;
			this.regex = regex;
			this.priority = priority;
		}
		/**
		 * @param start 显示字符
		 */
		private ScriptKey(String start) {
			this.symbol = start;
		}

		/**
		 * 求值
		 * @param resolver
		 * @param node
		 * @return 返回脚本中的最右一个子节点，也是最后一个子节点
		 */
		abstract TokenNode evaluate(TemplateResolver resolver, TokenNode node);

		/**
		 * 从 <code>symbol</code> 中获取匹配的ScriptKey
		 * @param symbol
		 * @return 如果未找到匹配的值，返回null。
		 */
		public static ScriptKey fromSymbol(String symbol) {
			// The four symbol keys are declared before the two keys with a null symbol, so matched
			// text is found before the loop would call equals on a null symbol.
			ScriptKey[] types = ScriptKey.values();
			for (int i = 0; i < types.length; ++i) {
				if (types[i].getSymbol().equals(symbol)) {
					return types[i];
				}
			}
			return null;
		}

		/**
		 * 获取脚本标记
		 * @return 例如 {@code ${}的标记为 {@code ${}。}
		 */
		String getSymbol() {
			return symbol;
		}

		/**
		 * 获取表达式的优先级
		 * @return 优先级
		 */
		int getPriority() {
			return priority;
		}
		/**
		 * 获取当前表达式的正则表达式
		 * @return 当前表达式的正则表达式
		 */
		String getRegex() {
			return regex;
		}

	}

	private class TokenNode {
		/** "${"对应的type是{@link ScriptKey}.DOLLAR_PARENTHESIS_START*/
		/** 脚本结束的位置，即下一个脚本的前一个字符*/
		private int end = 0;;
		/** 脚本开始的位置，即前一个脚本的符号的后一个字符*/
		private int start = 0;
		
		private ScriptKey type = null;
		
		/**
		 * The node created just before this one in scan order.
		 */
		private TokenNode parent = null;
		private StringBuilder text = new StringBuilder();
		
		/**
		 * Set only on closing nodes, pointing to their opening node, which lets render and
		 * isInsideParenthesis jump over bracketed content.
		 */
		private TokenNode next = null;
		
		private TokenNode(int end, int start, ScriptKey type, TokenNode parent) {
			this.end = end;
			this.start = start;
			this.type = type;
			this.parent = parent;
		}
		
		/**
		 * 将字符串写到text开头
		 * @param text
		 */
		public void prependText(String text) {
			if (text == null){
				return;
			}
			this.text.insert(0, text);
		}
		public void appendText(String text) {
			if (text == null){
				return;
			}
			this.text.append(text);
		}
		
		/**
		 * 判断从当前节点到 <code>parent</code> 之间是否处于括号内
		 * @param parent
		 * @return
		 */
		public boolean isInsideParenthesis(TokenNode parent) {
			// Walks the same back chain as render and reports whether any node it lands on before
			// reaching parent is an opening parenthesis.
			boolean flag = true;
			TokenNode tempNode = getParent();
			TokenNode childNode = this;
			while (flag) {
				if (childNode.getType() == ScriptKey.PARENTHESIS_START) {
					return true;
				}
				if (tempNode == parent) {
					flag = false;
				}
				if ((childNode = tempNode.getNext()) != null) {
					tempNode = childNode.getParent();
				} else {
					flag = false;
				}
			}
			return false;
		}
		
		
		public String substringFrom(TokenNode start){
			return getTemplate().substring(start.getStart(), getEnd());
		}

		/**
		 * @return 获取当前的文本。text和 template不一定相等.
		 */
		public String getText() {
			return text.toString();
		} 
		/**
		 * 获取下一个节点
		 */
		public TokenNode getNext(){
			return next;
		}

		public int getStart() {
			return start;
		}
		
		public TokenNode getParent(){
			return parent;
		}

		public ScriptKey getType(){
			return type;
		}
		
		/**
		 * 获取脚本结束位置
		 */
		public int getEnd() {
			return end;
		}
		
		/**
		 * 渲染输出
		 * @param parent 
		 * @return
		 */
		public String render(TokenNode parent) {
			// Each step prepends the literal run before childNode, unless childNode is "(", then
			// prepends the previous node's text, then jumps via next to skip bracketed text: for
			// "a${x}b" with x resolving to X, the end node's render builds "b", then "Xb", then
			// "aXb".
			StringBuilder builder = new StringBuilder();
			boolean flag = true;
			TokenNode tempNode = getParent();
			TokenNode childNode = this;
			while (flag) {
				if (childNode.getType() != ScriptKey.PARENTHESIS_START) {
					builder.insert(0, childNode.substringFrom(tempNode));
				}
				builder.insert(0, tempNode.getText());
				if (tempNode == parent) {
					flag = false;
				} else {
					if ((childNode = tempNode.getNext()) != null) {
						tempNode = childNode.getParent();
					} else {
						flag = false;
					}
				}
			}
			return builder.toString();
		}
		
		/**设置文本*/
		public void setText(String text) {
			// A null argument leaves the current text in place, so a missing sign or param never
			// clears it.
			if (text == null) {
				return;
			}
			this.text.replace(0, this.text.length(), text);
		}
		
		public void setNext(TokenNode next) {
			this.next = next;
		}
	}

}
