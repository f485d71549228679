/*
 * Expands a script string by replacing each ${name} with a parameter value and each name(args)
 * with a method value, leaving other text as it is. execute builds one regex from the token types,
 * then findNextScriptKey walks the matches and links each ScriptKey to the key found before it.
 * Each opening token resolves itself by pulling in its closing token and storing the resolved text
 * on it. At the end, queryContent walks that chain backward from the end key, joining literal text
 * and resolved content. Values come from the built-in names here and otherwise from the getter
 * given to setValueGetter.
 */
package cn.com.mirarex.android.navidog.ad;

import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScriptHelper implements ScriptValueGetter {
	/**
	 * Shared by every findNextScriptKey call, including the recursive ones inside resolve, so
	 * tokens are consumed strictly left to right in a single pass.
	 */
	private Matcher matcher = null;
	private String mScriptStr = null;
	private ScriptValueGetter valueGetter = null;

	public ScriptHelper(String scriptStr) {
		this.mScriptStr = scriptStr;
	}

	@Override
	public String getParameterValue(String parameterName) {
		String result = null;
		if ("imei".equals(parameterName)) {
			result = ContextUtil.getInstance().getIMEI();
		} else if ("imsi".equals(parameterName)) {
			result = ContextUtil.getInstance().getIMSI();
		} else if ("versionCode".equals(parameterName)) {
			result = String.valueOf(ContextUtil.getInstance().getVersionCode());
		} else if ("channelName".equals(parameterName)) {
			result = ContextUtil.getInstance().getChannel();
		} else if ("appCode".equals(parameterName)){			
			result = "ANDROIDnavidogACTION";
		}
		// Built-in names take precedence, and only names still unresolved are passed to the outer
		// getter.
		if (result == null && valueGetter != null) {
			result = valueGetter.getParameterValue(parameterName);
		}
		// A missing value becomes empty, so ${unknown} with no getter simply disappears from the
		// output.
		result = (result == null) ? "" : result;
		return result;
	}

	@Override
	public String getMethodValue(String name, String parameters) {
		String result = null;
		// There are no built-in methods, so with no getter this returns null, and setContent then
		// leaves the call's content empty.
		if (result == null && valueGetter != null) {
			result = valueGetter.getMethodValue(name, parameters);
		}
		return result;
	}

	public String execute() {
		try {
			// With the current types this yields [$][{]|[}]|[(]|[)].
			String REGEX = allScriptKeyRegex();
			Pattern p = Pattern.compile(REGEX);
			matcher = p.matcher(mScriptStr);
			// A zero-width key at offset 0 anchors the chain, so the text before the first token
			// is kept and queryContent knows where to stop.
			ScriptKey start = new ScriptKey(0, 0, ScriptKeyType.SCRIPT_START,null);
			ScriptKey sk = start;
			while (!ScriptKeyType.SCRIPT_END.equals((sk = findNextScriptKey(sk)).getScriptKeyType())) {
				
			}
			return sk.queryContent(start);
		} catch (RuntimeException e) {
			e.printStackTrace();
			return mScriptStr;
		}
	}

	/**
	 * Consumes the next match, links it to sk and lets its type resolve it. When that produces a
	 * resolved span (contentSK set), it recurses past the span, so callers only see an unresolved
	 * key or the end key. getContent never returns null, so the test depends on contentSK.
	 */
	private ScriptKey findNextScriptKey(ScriptKey sk) {
		if (matcher.find()) {
			String group = matcher.group();
			int start = matcher.start();
			int end = matcher.end();
			ScriptKeyType scriptKeyType = ScriptKeyType.convert(group);
			Log.d("ZTJ", " -->> group=" + group +",start=" + start 
					+ ",end=" + end + ",scriptKeyType="+ scriptKeyType);
			ScriptKey currentSK = new ScriptKey(start,end, scriptKeyType,sk);
			sk = scriptKeyType.resolve(this, currentSK);
			if (sk.getContent() != null && sk.getContentSK() != null) {
				sk = findNextScriptKey(sk);
			}
		} else {
			// The end key sits at the string length, so the text after the last token is still
			// picked up by betweenContent.
			sk = new ScriptKey(getScriptStr().length(), 
					getScriptStr().length(), ScriptKeyType.SCRIPT_END, sk);
		}
		return sk;
	}

	private String allScriptKeyRegex() {
		StringBuilder regex = new StringBuilder();
		ScriptKeyType[] values = ScriptKeyType.values();
		for (int i = 0; i < values.length; i++) {
			// SCRIPT_START and SCRIPT_END have no regex of their own
			if (values[i].regex() == null)
				continue;
			if (regex.length() != 0)
				regex.append("|");
			regex.append(values[i].regex());
		}
		return regex.toString();
	}

	public String getScriptStr() {
		return mScriptStr;
	}

	public void setValueGetter(ScriptValueGetter valueGetter) {
		this.valueGetter = valueGetter;
	}

	private enum ScriptKeyType {
		DOLLAR_PARENTHESIS_START("${", "[$][{]", 1) {
			@Override
			ScriptKey resolve(ScriptHelper scriptHelper, ScriptKey scriptKey) {
				
				ScriptKey newSK = scriptHelper.findNextScriptKey(scriptKey);
				// The very next unresolved key must be the closing brace. The message quotes about
				// ten characters on each side of it.
				if (DOLLAR_PARENTHESIS_END != newSK.getScriptKeyType()) {
					throw new RuntimeException("script key not a \""
							+ DOLLAR_PARENTHESIS_END.symbol()
							+ "\"."
							+ " nearby "
							+ scriptHelper.getScriptStr().substring((newSK.getStart() > 10) ? (newSK
									.getStart() - 10) : 0,
									(newSK.getEnd() < ((scriptHelper.getScriptStr().length()) - 10)) ? (newSK.getEnd() + 10)
											: (scriptHelper.getScriptStr().length())) + " .");
				}
				boolean betweenContainParenthesis = newSK
						.betweenContainParenthesis(scriptKey);
				// If a method call was resolved inside the braces, its result is used as is;
				// otherwise the enclosed text is a parameter name. Example: in a${imei}b the name
				// is imei, and the } key takes the IMEI value.
				if (betweenContainParenthesis) {
					newSK.setContent(newSK.queryContent(scriptKey));
					newSK.setContentSK(scriptKey);
				} else {
					String parameterName = newSK.queryContent(scriptKey);
					String parameterValue = scriptHelper
							.getParameterValue(parameterName);
					newSK.setContent(parameterValue);
					newSK.setContentSK(scriptKey);
				}
				return newSK;
			}
		},
		/**
		 * Closers return themselves unresolved, so the opener that fetched them can check their
		 * type and fill them.
		 */
		DOLLAR_PARENTHESIS_END("}", "[}]", 0) {
			@Override
			ScriptKey resolve(ScriptHelper scriptHelper, ScriptKey scriptKey) {
				return scriptKey;
			}
		},
		PARENTHESIS_START("(", "[(]", 1) {
			@Override
			ScriptKey resolve(ScriptHelper scriptHelper, ScriptKey scriptKey) {
				ScriptKey newSK = scriptHelper.findNextScriptKey(scriptKey);
				if (PARENTHESIS_END != newSK.getScriptKeyType()) {
					throw new RuntimeException("script key not a \""
							+ PARENTHESIS_END.symbol() + "\". nearby "
							+ newSK.getStart() + " .");
				}
				// The method name is the text between the previous key and the parenthesis, for
				// example f in ${f(x)}, with x as the parameter string.
				String methodName = scriptKey.betweenContent(scriptKey.getPrevSK());
				String methodParameters = newSK.queryContent(scriptKey);
				String methodValue = scriptHelper.getMethodValue(methodName,
						methodParameters);
				newSK.setContent(methodValue);
				newSK.setContentSK(scriptKey);	
				return newSK;
			}
		},
		PARENTHESIS_END(")", "[)]", 0) {
			@Override
			ScriptKey resolve(ScriptHelper scriptHelper, ScriptKey scriptKey) {
				return scriptKey;
			}
		},
		SCRIPT_START() {
			@Override
			ScriptKey resolve(ScriptHelper scriptHelper, ScriptKey scriptKey) {
				return null;
			}
		},
		SCRIPT_END() {
			@Override
			ScriptKey resolve(ScriptHelper scriptHelper, ScriptKey scriptKey) {
				return null;
			}
		};
		private static final int ACTION_TYPE_BACK = 0;
		private static final int ACTION_TYPE_CONTINUE = 1;
		private String mSymbol = null;
		private int mActionType = ACTION_TYPE_CONTINUE;
		private String mRegex;

		ScriptKeyType() {
		}

		ScriptKeyType(String symbol, String regex, int actionType) {
			this();
			this.mSymbol = symbol;
			this.mRegex = regex;
			this.mActionType = actionType;
		}

		String symbol() {
			return mSymbol;
		}

		int actionType() {
			return mActionType;
		}

		String regex() {
			return mRegex;
		}

		abstract ScriptKey resolve(ScriptHelper scriptHelper,
				ScriptKey scriptKey);

		/**
		 * Returns the first constant whose symbol equals the match. Every match is one of the four
		 * symbols, which are declared before the symbol-less SCRIPT_START and SCRIPT_END.
		 */
		public static ScriptKeyType convert(String str) {
			ScriptKeyType[] values = ScriptKeyType.values();
			for (int i = 0; i < values.length; i++) {
				if (values[i].symbol().equals(str)) {
					return values[i];
				}
			}
			return null;
		}
	}

	/**
	 * One token occurrence, holding its span in the script and the key found before it. When it
	 * closes a resolved span, it also holds the resolved text and that span's opener (contentSK).
	 */
	private class ScriptKey {
		private int start = 0;
		private int end = 0;
		private ScriptKeyType scriptKeyType = null;
		private ScriptKey prevSK = null;
		private StringBuilder content = new StringBuilder();
		private ScriptKey contentSK = null;

		private ScriptKey(int start, int end, ScriptKeyType scriptKeyType,
				ScriptKey prevSK) {
			this.start = start;
			this.end = end;
			this.scriptKeyType = scriptKeyType;
			this.prevSK = prevSK;
		}

		public int getStart() {
			return start;
		}

		public int getEnd() {
			return end;
		}

		public ScriptKeyType getScriptKeyType() {
			return scriptKeyType;
		}

		public ScriptKey getPrevSK() {
			return prevSK;
		}

		public String getContent() {
			return content.toString();
		}

		/**
		 * A null value is ignored, so the previous content, empty by default, is kept.
		 */
		public void setContent(String content) {
			if (content != null) {
				this.content.replace(0, this.content.length(), content);
			}
		}
		
		public void appendFirst(String content) {
			if (content != null) {
				this.content.insert(0, content);
			}
		}

		public void appendLast(String content) {
			if (content != null) {
				this.content.append(content);				
			}
		}

		public ScriptKey getContentSK() {
			return contentSK;
		}

		public void setContentSK(ScriptKey contentSK) {
			this.contentSK = contentSK;
		}

		/**
		 * Walks back from this key toward prevSK, jumping over each resolved span to the key
		 * before its opener. It reports whether any jump lands on a ( key, meaning a method call
		 * was resolved in between.
		 */
		public boolean betweenContainParenthesis(ScriptKey prevSK) {
			ScriptKey sk = this;
			ScriptKey p = sk.getPrevSK();
			boolean isContinue = true;
			ScriptKey tmp;
			while (isContinue) {
				if (sk.getScriptKeyType() == ScriptKeyType.PARENTHESIS_START) {
					return true;
				}
				if (p == prevSK) {
					isContinue = false;
				}
				if (null == (tmp = p.getContentSK())) {
					isContinue = false;
					continue;
				}
				p = tmp.getPrevSK();
				sk = tmp;				
			}
			return false;
		}

		public String betweenContent(ScriptKey prevSK) {
			String scriptStr = getScriptStr();
			return scriptStr.substring(prevSK.getEnd(), getStart());
		}

		/**
		 * Rebuilds the output between contentSK and this key. At each step it prepends the literal
		 * text since the previous key and that key's resolved content, then jumps over resolved
		 * spans through contentSK. The text before a ( is skipped, since it is the method name.
		 */
		public String queryContent(ScriptKey contentSK) {
			StringBuilder sb = new StringBuilder();
			ScriptKey sk = this;
			ScriptKey p = sk.getPrevSK();
			boolean isContinue = true;
			ScriptKey tmp;
			while (isContinue) {
				if(sk.getScriptKeyType() != ScriptKeyType.PARENTHESIS_START) {
					sb.insert(0, sk.betweenContent(p));
				}
				sb.insert(0, p.getContent());
				if (p == contentSK) {
					isContinue = false;
				}
				 if (null == (tmp = p.getContentSK())) {
					// A key with nothing resolved behind it, such as a stray }, is written back as
					// its own symbol before stepping to the key before it. The start key has no
					// predecessor, so the walk ends there.
					if (isContinue && p.getPrevSK() != null) {
						sb.insert(0, p.getScriptKeyType().symbol());
						sk = p;
						p = p.getPrevSK();
						continue;
					}
					isContinue = false;
					continue;
				}
				p = tmp.getPrevSK();
				sk = tmp;
			}
			return sb.toString();
		}

	}

}
