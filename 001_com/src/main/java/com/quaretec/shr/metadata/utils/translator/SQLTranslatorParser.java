package com.quaretec.shr.metadata.utils.translator;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads SQL text holding translation macros and writes it out with each macro replaced by the
 * expansion its translator gives for the database code. Plain text is copied as it is.
 * <p>
 * A macro is "$$" and a name of letters, digits and underscores that starts with a letter or an
 * underscore ("$$DBNOW"), optionally followed by an argument list "[a~,~b]" right after the name
 * ("$$MODULO[masked_attributes~,~2]"). Arguments are plain text and may hold macros themselves.
 * Outside an argument list "~,~" and "]" are plain text.
 */
public class SQLTranslatorParser implements SQLTranslatorParserConstants
{
	private final SQLTranslatorImpl _translator;
	private String _text = "";
	private int _pos;

	public SQLTranslatorParser(SQLTranslatorImpl translator)
	{
		_translator = translator;
	}

	/**
	 * Starts over on new input, read with the platform default charset.
	 */
	public void ReInit(InputStream stream)
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		try
		{
			for (int n = stream.read(buf); n != -1; n = stream.read(buf))
			{
				bytes.write(buf, 0, n);
			}
		} catch (IOException ex)
		{
			throw new TokenMgrError("Error reading the SQL text: " + ex);
		}
		_text = new String(bytes.toByteArray());
		_pos = 0;
	}

	/**
	 * Translates the whole input into out.
	 */
	public void translate(int dbCode, StringBuffer out) throws ParseException
	{
		while (_pos < _text.length())
		{
			if (_text.startsWith("$$", _pos))
			{
				out.append(macro(dbCode));
			} else
			{
				plainData(false, out);
			}
		}
	}

	/**
	 * Copies plain text up to the next macro, or inside an argument list also up to "~,~" or "]".
	 */
	private void plainData(boolean inArgs, StringBuffer out)
	{
		int start = _pos;
		while (_pos < _text.length() && !_text.startsWith("$$", _pos)
			&& !(inArgs && (_text.charAt(_pos) == ']' || _text.startsWith("~,~", _pos))))
		{
			_pos++;
		}
		out.append(_text.substring(start, _pos));
	}

	/**
	 * Reads one macro at "$$" and returns its expansion.
	 */
	private String macro(int dbCode) throws ParseException
	{
		_pos += 2;
		int start = _pos;
		if (_pos >= _text.length() || !isAlpha(_text.charAt(_pos)))
		{
			throw new TokenMgrError("Lexical error at character " + (_pos + 1) + ". Encountered: "
				+ (_pos < _text.length() ? "\"" + _text.charAt(_pos) + "\"" : "<EOF>")
				+ " after : \"$$\"");
		}
		while (_pos < _text.length() && (isAlpha(_text.charAt(_pos)) || Character.isDigit(_text.charAt(_pos))))
		{
			_pos++;
		}
		String name = _text.substring(start, _pos);
		if (_pos >= _text.length() || _text.charAt(_pos) != '[')
		{
			return _translator.translateMacroForParser(name, dbCode, new String[0]);
		}
		_pos++;
		List args = new ArrayList();
		StringBuffer arg = new StringBuffer();
		while (true)
		{
			if (_pos >= _text.length())
			{
				throw new ParseException("Encountered \"<EOF>\" in the arguments of macro " + name
					+ ". Was expecting one of: " + tokenImage[Arg_Comma] + " " + tokenImage[Arg_List_Close]);
			}
			if (_text.startsWith("$$", _pos))
			{
				arg.append(macro(dbCode));
			} else if (_text.charAt(_pos) == ']')
			{
				_pos++;
				args.add(arg.toString());
				return _translator.translateMacroForParser(name, dbCode, (String[]) args.toArray(new String[args.size()]));
			} else if (_text.startsWith("~,~", _pos))
			{
				_pos += 3;
				args.add(arg.toString());
				arg = new StringBuffer();
			} else
			{
				plainData(true, arg);
			}
		}
	}

	private static boolean isAlpha(char c)
	{
		return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || c == '_';
	}
}
