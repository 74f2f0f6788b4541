/*
 * Checks a string's length against optional bounds, where -1 means unbounded. isValid records why
 * it failed in status, which getDefaultMessage then reads. The message therefore reflects the last
 * value checked.
 */
package com.calveria.eclipse.dialogs.validators;

public class StringSizeValidator extends ValueValidator<String> implements IValueValidator<String> {
	public static final int UNDEFINED=-1;
	protected int min=UNDEFINED;
	protected int max=UNDEFINED;
	// 0: ok, -1: too short, 1: too long
	protected int status=0;
	public StringSizeValidator() {
	}
	public StringSizeValidator(int min, int max,int messageType) {
		// A null message makes getMessage use the status-based default text.
		super(null, messageType);
		this.min = min;
		this.max = max;
	}

	public void setMin(int min) {
		this.min = min;
	}
	public void setMax(int max) {
		this.max = max;
	}
	@Override
	public boolean isValid(String value) {
		this.status=0;
		int len=value.length();
		if(min!=UNDEFINED && len<min){
			status=-1;
		}
		// Checked after the minimum, so if min exceeds max and both fail, the status ends as 1
		// (too long).
		if(max!=UNDEFINED && len>max){
			status=1;
		}
		if(status==0) return true;
		return false;
	}
	@Override
	protected String getDefaultMessage() {
		// With min=3, "ab" gives "At least 3 characters expected"; with min=1, "" gives "Field is
		// mandatory".
		if(status==-1){
			if(min>1) return "At least "+min+" characters expected";
			else return "Field is mandatory";
		}
		if(status==1){
			return "At most "+max+" characters expected";
		}
		return super.getDefaultMessage();
	}
	
	
	
}
