/*
 * Checks a string against a compiled Pattern, set from a regex string or given directly. Matching
 * uses matches(), so the whole string must fit the pattern. With no pattern set, every value
 * passes.
 */
package com.calveria.eclipse.dialogs.validators;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexValidator extends ValueValidator<String> implements IValueValidator<String> {
	protected Pattern pattern;
	
	public RegexValidator() {
	}
	public RegexValidator(String regex,String message,int messageType) {
		super(message,messageType);
		setRegex(regex);
	}

	public void setPattern(Pattern pattern) {
		this.pattern = pattern;
	}
	public void setRegex(String regex) {
		this.pattern = Pattern.compile(regex);
	}
	@Override
	public boolean isValid(String value) {
		if(pattern==null){
			return true;
		}
		Matcher matcher = pattern.matcher(value);
		// matches() anchors at both ends: pattern "[0-9]+" accepts "42" but rejects "42a".
		return matcher.matches();
	}
	@Override
	protected String getDefaultMessage() {
		// Built from the pattern's source text.
		return "Field must match "+pattern.pattern();
	}
	
}
