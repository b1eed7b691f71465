package com.quaretec.shr.data.query.transform;

import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.query.AttributeElement;
import com.quaretec.shr.data.query.QueryElement;
import com.quaretec.shr.data.query.QueryExpression;
import com.quaretec.shr.data.query.StaticAttributeElement;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Map;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternCompiler;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;
import org.apache.oro.text.regex.Perl5Substitution;
import org.apache.oro.text.regex.Util;

/**
 * A query transform for performing simple substitution of prefixes in attribute paths.
 * Supply a map<prefix, substitution> for prefixes you want to substitute in the
 * attribute path.
 */
public class PathSubstitutionTransform implements QueryTransform {

	private static final ILoggerCategory _log = LoggerFactory.getInstance(PathSubstitutionTransform.class);

	/**
	 * Anchored at the start and followed by end-of-string or a dot, so a key matches whole leading
	 * segments only. For example, "foo" matches "foo" and "foo.bar" but not "foobar.x". The
	 * captured end or dot is put back by $1 in the substitute.
	 */
	private static final String PATTERN_FORMAT_STRING = "^{0}($|\\.)";
	private static final String SUBSTITUTE_FORMAT_STRING = "{0}$1";
	private final Map substitutions;
	private final Metadata metadata;

	/**
	 * Creates a path substitution transform.  The substitutions map is keyed with
     * the literal path prefixes to replace, with the values being the strings used
     * to substitute.  For example, to substitute a prefix "fooAttr"
     * with "barAttr", the map should have the pair "fooAttr", "barAttr".
	 * @param metadata The metadata
	 * @param substitutions The map of prefixes to substitutions
	 */
	public PathSubstitutionTransform(Metadata metadata, Map substitutions) {
		this.metadata = metadata;
		this.substitutions = substitutions;
	}

	public void preTransform(QueryElement qe) throws EpiDataException {
	}

	public void preTransform(QueryExpression qe) throws EpiDataException {
	}

	public QueryElement transform(QueryElement qe) throws EpiDataException {
		QueryElement transformedElement = qe;
		if (qe instanceof AttributeElement
				|| qe instanceof StaticAttributeElement) {
			String attributePath = qe.getString();
			String result = attributePath;

			if (_log.isDebugEnabled())
				_log.debug(
						"LOG_DATA_PATH_SUBST_TRANSFORM_BEGIN",
						"Beginning path substitution transform for attribute path {0}.",
						SuggestedCategory.DATA_MAPPING, new Object[] { attributePath });

			// Compiler, matcher and formatters are created per call, so no mutable regex state is
			// kept between elements.
			PatternCompiler compiler = new Perl5Compiler();
			PatternMatcher matcher = new Perl5Matcher();
			MessageFormat patternFormatter = new MessageFormat(
					PATTERN_FORMAT_STRING);
			MessageFormat substituteFormatter = new MessageFormat(
					SUBSTITUTE_FORMAT_STRING);

			// The loop stops at the first key that changes the path, so when several keys match,
			// the map's iteration order decides which one wins.
			for (Iterator iterator = substitutions.entrySet().iterator(); iterator
					.hasNext();) {
				Map.Entry entry = (Map.Entry) iterator.next();
				String pattern = (String) entry.getKey();
				String substitute = (String) entry.getValue();

				// Quote the input so it is matched literally, not as a regular expression.
				pattern = Perl5Compiler.quotemeta(pattern);
				pattern = patternFormatter.format(new Object[] { pattern });
				substitute = substituteFormatter
						.format(new Object[] { substitute });
				try {
					if (_log.isDebugEnabled())
						_log.debug(
								"LOG_DATA_PATH_SUBST_TRANSFORM_SUBST",
								"Substituting {0} for {1} in {2}.",
								SuggestedCategory.DATA_MAPPING, new Object[] {
										substitute, pattern, attributePath });
					Pattern p = compiler.compile(pattern, 1);
					// The pattern is anchored at the start, so there is at most one match to
					// replace.
					result = Util.substitute(matcher, p,
							new Perl5Substitution(substitute), attributePath);
				} catch (MalformedPatternException e) {
					// The reported pattern is the quoted, formatted regex, not the raw map key.
					throw new EpiDataException("EXP_PATH_SUBST_TRANS_BAD_PATTERN",
							"An exception was thrown while performing path substitution with pattern ''{0}'', substitution ''{1}''.",
							new Object[] { pattern, substitute }, e);
				}
				if (!result.equals(attributePath))
					// only the first substitution that changes the path is applied
					break;
			}
			if (_log.isDebugEnabled())
				_log.debug("LOG_DATA_PATH_SUBST_TRANSFORM_DONE",
						"Path substitution done for {0}.  Result: {1}.",
						SuggestedCategory.DATA_MAPPING, new Object[] {
								attributePath, result });
			// Reparsed even when no substitution applied, so the returned element is whatever
			// parseQueryElement gives for the string, not qe itself.
			transformedElement = QueryElement.parseQueryElement(result, metadata);
		}
		return transformedElement;
	}

	public QueryExpression transform(QueryExpression qe)
			throws EpiDataException {
		return qe;

	}

	public void postTransform(QueryElement qe) throws EpiDataException {
	}

	public void postTransform(QueryExpression qe) throws EpiDataException {
	}

}
