/*
 * Evaluates the integer arithmetic and true-or-false conditions in game scripts, and writes script
 * assignments into the shared mem and chr stacks. Text is first prepared by Analyzer, which swaps
 * each mem[...] span for a number, or by calc, which swaps backslash slots for character stats.
 * operationA, operationB and Number then parse it by recursive descent. result parses conditions
 * with an operator-precedence table, and getCondition and getDestineExpression turn each operand
 * into a game value. All parsers share the static string and index fields, so evaluations must not
 * overlap.
 */
package com.ixrozo.Other;

import com.game.Engine.Manager;

public class Evaluation {

	/**
	 * Read position shared by the parsers; each entry point resets it to 0 before parsing.
	 */
	private static int index;

	/**
	 * Text currently being parsed; every entry point overwrites it, so a second evaluation started
	 * mid-parse replaces the first one's input.
	 */
	private static String string;

	private static int MAX_PARAM = 8;

	/**
	 * Escape number that calc replaces with its magic argument; with MAX_PARAM at 8 this is 18,
	 * past the stat slots \0 to \15.
	 */
	public static int MAGIC_ID = 2 * MAX_PARAM+2;

	/**
	 * Filled by calc from the first character's get(6..9, 0) and get(6..9, 3) values and read by
	 * escapes \0 to \7; the second array serves \8 to \15.
	 */
	private static int[] firstCharacterStats = new int[MAX_PARAM];

	private static int[] secondCharacterStats = new int[MAX_PARAM];
	
	private static int m_magic = 0;
	
	private int length;

	/**
	 * Operator stack for result, with '#' pushed as its bottom marker.
	 */
	private IntStack operatestack = new IntStack(20);

	/**
	 * Operand stack for result; comparisons and logic push 1 for true and 0 for false.
	 */
	private IntStack conditionstack = new IntStack(20);

	/**
	 * Gives the row and column order of connectionarray: index 0 is '>', index 8 is '#'.
	 */
	private final String operateset = "><=&|!()#";

	/**
	 * '<' shifts the incoming operator, '>' reduces the top one, '=' pairs '(' with ')' or '#'
	 * with '#', and 'E' is a syntax error. Comparisons bind tighter than '=', which binds tighter
	 * than '&' and '|'. Those two share a level and group left to right, and '!' takes only the
	 * next operand.
	 */
	private final byte connectionarray[][] = { { '>', '>', '>', '>', '>', '<', '<', '>', '>' },// from
																// left
																// is
																// stack
																// top

			{ '>', '>', '>', '>', '>', '<', '<', '>', '>' },

			{ '<', '<', '>', '>', '>', '<', '<', '>', '>' },

			{ '<', '<', '<', '>', '>', '<', '<', '>', '>' },

			{ '<', '<', '<', '>', '>', '<', '<', '>', '>' },

			{ '>', '>', '>', '>', '>', '>', '<', '>', '>' },

			{ '<', '<', '<', '<', '<', '<', '<', '=', 'E' },

			{ '>', '>', '>', '>', '>', '>', 'E', '>', '>' },

			{ '<', '<', '<', '<', '<', '<', '<', 'E', '=' } };

	public Manager m_Manager;

	public Evaluation(Manager m_Manager) {
		try {
			this.m_Manager = m_Manager;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Finds a "mem[" at or after base through Tool.getLastChar, cuts the span up to its next ']',
	 * and inserts Tool.parseInt of that span in its place. It repeats until no "mem[" is left and
	 * also stores the result in the static string.
	 */
	public static String Analyzer(String str, int base){
		StringBuffer buffer=new StringBuffer();
		buffer.append(str);
		int found,foundend,mvalue;

		String posstr; 
		while(true){
			
			posstr=buffer.toString();
			found=Tool.getLastChar(posstr, "mem[", base);
			if(found==-1)
				break;
			foundend=posstr.indexOf("]",found+1);
			//取出mem[]中终址含有的值 并转换成整型
			posstr=posstr.substring(found,foundend+1);
			mvalue=Tool.parseInt(posstr);
			buffer.delete(found, foundend+1);
			buffer.insert(found, mvalue);
		}
		
		string=buffer.toString();
		Tool.Error("Analyzer string="+string);
		return string;
	}
	/**
	 * 计算一个数值，或括号内的子表达式
	 * */
	private static Result Number(Result r) {

		if (r == null)
			r = new Result();
		// Any character other than '(' starts an operand that runs over letters, digits, '[', ']'
		// and ',', so Tool.parseInt gets the whole token.
		char c = string.charAt(r.index++);
		if (c != '(') {
			StringBuffer sb = new StringBuffer();
			sb.append(c);

			while (r.index < string.length()) {
				c = string.charAt(r.index++);
				if ((c >= '0' && c <= '9') || (c >= 'a' && c <= 'z')||(c >= 'A' && c <= 'Z')||(c == '[')||(c == ']')||(c == ','))
					sb.append(c);
				else {
					// Step back so the operator that ended the token is left for operationB or
					// operationA.
					r.index -= 1;
					break;
				}
			}
			r.value = Tool.parseInt(sb.toString());
		} else {
			// A bracketed sub-expression is evaluated in full and its closing ')' skipped; for
			// "(1+2)*3" this gives 3 and leaves index on '*'.
			r = operationA(r);
			r.index += 1;
		}
		return r;
	}
	
	/**
	 * 封装一次计算
	 * @param String s 计算式
	 * @return int 计算结果
	 * */
	public static int calc(String s, Character firstCharacter, Character secondCharacter
			, int magic){
		// Copies s, replacing each backslash escape: \N below 8 gives the first character's stat
		// N, 8 to 15 the second's stat N-8, and MAGIC_ID the magic value.
		StringBuffer processStr = new StringBuffer();
		index = 0;
		m_magic = magic;
		
		//将Character的内部参数放入预先准备好的数组
		firstCharacterStats[0] = firstCharacter.get(6, 0);
		firstCharacterStats[1] = firstCharacter.get(6, 3);
		firstCharacterStats[2] = firstCharacter.get(7, 0);
		firstCharacterStats[3] = firstCharacter.get(7, 3);
		firstCharacterStats[4] = firstCharacter.get(8, 0);
		firstCharacterStats[5] = firstCharacter.get(8, 3);
		firstCharacterStats[6] = firstCharacter.get(9, 0);
		firstCharacterStats[7] = firstCharacter.get(9, 3);
		
		secondCharacterStats[0] = secondCharacter.get(6, 0);
		secondCharacterStats[1] = secondCharacter.get(6, 3);
		secondCharacterStats[2] = secondCharacter.get(7, 0);
		secondCharacterStats[3] = secondCharacter.get(7, 3);
		secondCharacterStats[4] = secondCharacter.get(8, 0);
		secondCharacterStats[5] = secondCharacter.get(8, 3);
		secondCharacterStats[6] = secondCharacter.get(9, 0);
		secondCharacterStats[7] = secondCharacter.get(9, 3);
		int i=0;
		char c;
		int intr;
		for(; i < s.length() ;i++){	
			c = s.charAt(i);
			// An escape takes one or two digits; for "\12" intr becomes 1, then 12, and the two
			// increments step i onto the second digit so the loop moves past it.
			if(c == '\\'){
				intr = s.charAt(i + 1) - '0';
				if(i + 2 < s.length()){
					c = s.charAt(i + 2);
					if(c >= '0' && c <= '9'){
						intr = intr * 10 + (c - '0');
						i++;
					}
				}
				if(intr == MAGIC_ID){
					processStr.append(m_magic);					
				}
				else if(intr < MAX_PARAM){
					processStr.append(firstCharacterStats[intr]);					
				}
				else{
					processStr.append(secondCharacterStats[intr - MAX_PARAM]);
				}
				i++;
			}
			else{
				processStr.append(c);
			}
		}
		
		string = processStr.toString();
		
		return operationA(null).value;
	}

	/**
	 * Resolves mem references, evaluates the arithmetic, and leaves index one before the first
	 * character the parser did not consume.
	 */
	public static int calcAny(String str) {
		index = 0;
		
		string = Analyzer(str, index);
		Result r = operationA(null);

		index = r.index - 1;
		return r.value;
	}

	/**
	 * Reads one operand from index over letters, digits, '[', ']', ',' and '-', so a negative
	 * number stays one token. It stops on the next operator or past length, leaves index there,
	 * and gets the value from getDestineExpression.
	 */
	private int getCondition() {
		int begin = index;
		// 读取一个操作数，直到遇到运算符或表达式末尾
		char next = string.charAt(index);
		while (index <= length
				&& ((next >= 'a' && next <= 'z') || (next >= 'A' && next <= 'Z')||(next >= '0' && next <= '9')||next =='['||next ==']'||next ==','||next=='-')
				&& ++index <= length) {
			next = string.charAt(index);
		}

		return getDestineExpression(string, begin, index);
	}

	/**
	 * Expects "sprite,stat]" from begin; returns -1 when no sprite exists or stat is outside 0..6.
	 */
	public static int getSpriteStatus(String expression, int begin) {
		int value = -1;
		int end = expression.indexOf(']', begin);
		int f = expression.indexOf(",", begin);
		int spriteIndex = Tool.parseInt(expression, begin, f);
		int stat = Tool.parseInt(expression, f + 1, end);

		Sprite s = Instance.m_instance.mainstage.getSprite(spriteIndex);
		if (s != null) {
            if (0 == stat) value = s.getTurn();
            else
            if (1 == stat) value = s.llx;
            else
            if (2 == stat) value = s.lly;
            else
            if (3 == stat) value = s.cx;
            else
            if (4 == stat) value = s.cy;
            else
            if (5 == stat) value = s.nx;
            else
            if (6 == stat) value = s.ny;
        }
        return value;
	}

	/**
	 * Parses a product with operationB, then folds each following '+' or '-' term left to right,
	 * so "8-3-2" gives 3. Any exception returns null instead of a partial value.
	 */
	private static Result operationA(Result r) {
		try {
			r = operationB(r);
			int value = r.value;
			while (r.index < string.length()) {
				char c = string.charAt(r.index++);
				if (c == '+' || c == '-') {
					int ret = operationB(r).value;

					if (c == '+')
						value += ret;
					else
						value -= ret;
				} else {
					r.index -= 1;
					break;
				}
			}
			r.value = value;
		} catch (Exception e) {
			r = null;
		}

		return r;
	}

	/**
	 * Folds '*', '/' and '%' left to right with Java int rules, so "7/2*2" gives 6. An exception,
	 * such as division by zero, returns null.
	 */
	private static Result operationB(Result r) {
		try {
			r = Number(r);
			int value = r.value;
			while (r.index < string.length()) {
				char c = string.charAt(r.index++);
				if (c == '*' || c == '/' || c == '%') {
					r = Number(r);
					int ret = r.value;

					if (c == '*')
						value *= ret;
					else if (c == '/')
						value /= ret;
					else
						value %= ret;
				} else {
					r.index -= 1;
					break;
				}
			}
			r.value = value;
		} catch (Exception e) {
			r = null;
		}

		return r;
	}

	/**
	 * mem[0]=13 
	 * chr[0]=222222 
	 * 条件语句中的计算不走这里。
	 * @param str
	 * @return			int值，被赋值的chr[]或mem[]的下标
	 */
	public int calc(String str) {
		int value=0;
		index = 0;	
		//修改对应函数堆栈值。
		boolean bchr=(str.indexOf("chr[") != -1);
		int begin=0;
		int to=0;
		int end=0;
		if(bchr){//是否是给字符计算
			to=str.indexOf("=");
			if(to!=-1){//是否是重新给变量赋值。
				// The slot number lies between "chr[" and the last ']' before '='; end+2 then
				// skips "]=" to reach the value text.
				end=Tool.getLastChar(str.substring(0,to),"]",0);
				begin=str.indexOf("chr[");
				begin=Tool.parseInt(str.substring(begin+"chr[".length(),end));
			}
			
			string=Analyzer(str.substring(end+2),0);
			index=0;
			// Values of the form item_N or property_N are stored as that Resource entry's name
			// instead of the literal text.
			if(string.indexOf("item_")!=-1)
				string=Resource.getItem(Tool.parseInt(string.substring(5,string.length()))).name;
			else if(string.indexOf("property_")!=-1)
				string=Resource.getProperty(Tool.parseInt(string.substring(9,string.length()))).name;
			Instance.m_instance.smanager.char_stack[begin]=string;
			value=begin;
		}else if(str.indexOf("mem[") != -1) {
			to=str.indexOf("=");	
			if(to!=-1){//是否是重新给变量赋值。			
				end=Tool.getLastChar(str.substring(0,to),"]",0);
				begin=str.indexOf("mem[");
				begin=Tool.parseInt(str.substring(begin+"mem[".length(),end));
			}
			
			string=Analyzer(str.substring(end+2),0);
			index=0;
			// The right side is evaluated as arithmetic after its own mem references are resolved,
			// as in "mem[1]=mem[0]+1".
			Instance.m_instance.smanager.mem_stack[begin]=operationA(null).value;		
			value=begin;
		}
		

		return (value);
	}

	/**
	 * Turns the operand starting at begin into an int; each indexOf(prefix, begin)==begin test
	 * checks that the operand starts with that prefix. event, msg, item, itemreal and magic give 1
	 * or 0. money[n] and prestige[n] give the current amount plus n, and money[n] also sets
	 * Success.isgain. Anything else is parsed as a number over begin..to.
	 */
	public int getDestineExpression(String str, int begin, int to) {
		int value = 1;

		if (str.indexOf("event[", begin) == begin) {
			int bi = begin + 6;
			int ei = str.indexOf(']', bi);
			value = (Resource.getEventTriggered(Tool.parseInt(str, bi, ei)) ? 1
					: 0);
		} else if (str.indexOf("msg[", begin) == begin) {
			int bi = begin + 4;
			int txt = Tool.parseInt(str, bi, str.indexOf(']', bi));

			value = (Tool.MessageBoolean[txt] == 1 ? 1 : 0);
		} else if (str.indexOf("item[", begin) == begin) {
			int bi = begin + 5;
			int ei = str.indexOf(']', bi);
			int ci = str.indexOf(",", bi);
			int id = Tool.parseInt(str, bi, ci);
			int count = Tool.parseInt(str, ci + 1, ei);

			if (Resource.findGoods(id, count, false))
				value = 1;
			else
				value = 0;
		} else if (str.indexOf("itemreal[", begin) == begin) {
			int bi = begin + 9;
			int ei = str.indexOf(']', bi);
			int ci = str.indexOf(",", bi);
			int id = Tool.parseInt(str, bi, ci);
			int count = Tool.parseInt(str, ci + 1, ei);

			if (Resource.findGoods(id, count, true))
				value = 1;
			else
				value = 0;
		} else if (str.indexOf("result", begin) == begin) {
			value = Instance.m_instance.smanager.result;
		} else if (str.indexOf("level[", begin) == begin) {
			int bi = begin + 6;
			int pid = Tool.parseInt(str, bi, str.indexOf(']', bi));
			value = Instance.m_instance.mainstage.getCharacterLevel(pid);
		} else if (str.indexOf("mem[", begin) == begin)
		{
			int bi = begin + "mem[".length();
			int idx = Tool.parseInt(str, bi, str.indexOf(']', bi));
			value = Instance.m_instance.smanager.mem_stack[idx];
		} else if (str.indexOf("money", begin) == begin) {
			int bi = begin + 5;
			if (bi < str.length() && str.charAt(bi) == '[') {
				int recover = Tool.parseInt(str,bi+1, str.indexOf(']', bi+1));
				Success.isgain = true;
				value = Instance.m_instance.smanager.money + recover;
			} else {
				value = Instance.m_instance.smanager.money;
			}
		} else if (str.indexOf("prestige", begin) == begin) {
			int bi = begin + "prestige".length();
			if (bi < str.length() && str.charAt(bi) == '[') {
				int recover = Tool.parseInt(str,bi+1, str.indexOf(']', bi+1));
				value = Instance.m_instance.smanager.m_prestige + recover;
			} else {
				value = Instance.m_instance.smanager.m_prestige;
			}
		} else if (str.indexOf("magic[", begin) == begin) {
			int bi = begin + 6;
			int ei = str.indexOf(']', bi);
			int ci = str.indexOf(",", bi);
			int pid = Tool.parseInt(str, bi, ci);
			int mid = Tool.parseInt(str, ci + 1, ei);

			value = (Instance.m_instance.mainstage.getCharacterMagic(pid, mid) ? 1
					: 0);
		} else if (str.indexOf("status[", begin) == begin) {
			value = getSpriteStatus(str, begin + 7);
        }else{
			value=Tool.parseInt(str, begin, to);
		}

		return value;
	}

	public boolean result(String str) {

		// Without "chr[" the text is a condition. For "3>2&1=0", 3>2 reduces to 1 when '&' arrives
		// and 1=0 reduces to 0 at the end marker. Then 1&0 gives 0, so the result is false.
		if (str.indexOf("chr[") == -1) {
			string = Analyzer(str, 0);
			index = 0;
			length = string.length() - 1;
			char cx;
	
			conditionstack.clear();
			operatestack.clear();
			// This bottom '#' meets the '#' read once index passes length, which forces every
			// pending operator to reduce.
			operatestack.push('#');
	
			while (index <= length || operatestack.peek() != '#') {
				if (index > length)
					cx = '#';
				else
					cx = string.charAt(index);
	
				int y = operateset.indexOf(cx);
				if (y < 0) {
					conditionstack.push(getCondition());
					continue;
				}
	
				switch (connectionarray[operateset.indexOf(operatestack.peek())][y]) {
				case '<': // 读取当前字符
					operatestack.push(cx);
					index++;
					break;
				case '=': // 退栈(脱括号) .
					operatestack.pop();
					index++;
					break;
				case '>': { // 退栈(计算)
					int c = operatestack.pop();
					int b = 0;
	
					// '!' is unary and pops one operand; the other operators pop the right operand
					// b first, then the left a.
					if (c != '!')
						b = conditionstack.pop();
					int a = conditionstack.pop();
	
					switch (c) {
					case '>':
						if (a > b)
							a = 1;
						else
							a = 0;
						break;
					case '<':
						if (a < b)
							a = 1;
						else
							a = 0;
						break;
					case '=':
						if (a == b)
							a = 1;
						else
							a = 0;
						break;
					case '&':
						if (a > 0 && b > 0)
							a = 1;
						else
							a = 0;
						break;
					case '|':
						if (a > 0 || b > 0)
							a = 1;
						else
							a = 0;
						break;
					case '!':
						if (a > 0)
							a = 0;
						else
							a = 1;
						break;
					default:
						break;
					}
	
					conditionstack.push(a);
				}
					break;	
					// 'E' marks unbalanced parentheses, such as an unclosed '(' or a stray ')',
					// and makes the whole condition false.
					case 'E': 
						return false;
	
					default:
						break;
	
				}
	
			}
	
			int value = conditionstack.pop();
	
			return (value > 0) ? true : false;
		//以下为变量的判断。
		}else{
			// For "chr[n]=text", chr slot n must equal everything after '=' exactly.
			int ss,se;//index start/end.
			
			ss=str.indexOf("[")+1;
			se=str.indexOf("]");
			int cint=Integer.parseInt(str.substring(ss,se));
			//比较chr[]中保存的字符串
			return Instance.m_instance.smanager.char_stack[cint].equals(str.substring(str.indexOf("=")+1,str.length()));
		}
	}

}
