package analysis;

import dsp.common.SystemSettings;

import java.lang.reflect.Field;
import java.util.Arrays;

public class ObjectToString {

	// the class name, then one "name = value" line per declared field, static fields included
	public static String objectAttributesToString(Object obj) throws IllegalAccessException {
		StringBuilder text = new StringBuilder(obj.getClass().getSimpleName() + ":");
		for (Field field : obj.getClass().getDeclaredFields()) {
			field.setAccessible(true);
			Object value = field.get(obj);
			String valueText = (value instanceof Object[]) ? Arrays.deepToString((Object[]) value) : String.valueOf(value);
			text.append(SystemSettings.LINE_SEP).append(field.getName()).append(" = ").append(valueText);
		}
		return text.toString();
	}
}
