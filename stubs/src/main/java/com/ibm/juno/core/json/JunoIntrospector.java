/*
 * Part of the stand-in for the outside JSON/XML bean (de)serialiser API ("juno"): makes Jackson
 * honour that API's bean annotations (@Bean property list and order, @BeanProperty names,
 * @BeanIgnore).
 */
package com.ibm.juno.core.json;

import java.util.Arrays;
import java.util.LinkedHashSet;

import com.fasterxml.jackson.annotation.JsonIncludeProperties;
import com.fasterxml.jackson.databind.PropertyName;
import com.fasterxml.jackson.databind.cfg.MapperConfig;
import com.fasterxml.jackson.databind.introspect.Annotated;
import com.fasterxml.jackson.databind.introspect.AnnotatedClass;
import com.fasterxml.jackson.databind.introspect.AnnotatedMember;
import com.fasterxml.jackson.databind.introspect.JacksonAnnotationIntrospector;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.ibm.juno.core.annotation.Bean;
import com.ibm.juno.core.annotation.BeanIgnore;
import com.ibm.juno.core.annotation.BeanProperty;

class JunoIntrospector extends JacksonAnnotationIntrospector {

	private static final long serialVersionUID = 1L;

	/** The mapper both the serialiser and the parser use: null bean properties are left out, null map values kept. */
	static final ObjectMapper MAPPER = JsonMapper.builder()
			.annotationIntrospector(new JunoIntrospector())
			.defaultPropertyInclusion(JsonInclude.Value.construct(JsonInclude.Include.NON_NULL, JsonInclude.Include.USE_DEFAULTS))
			.disable(SerializationFeature.FAIL_ON_EMPTY_BEANS)
			.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
			.build();

	@Override
	public PropertyName findNameForSerialization(Annotated a) {
		PropertyName n = beanPropertyName(a);
		return n != null ? n : super.findNameForSerialization(a);
	}

	@Override
	public PropertyName findNameForDeserialization(Annotated a) {
		PropertyName n = beanPropertyName(a);
		return n != null ? n : super.findNameForDeserialization(a);
	}

	private static PropertyName beanPropertyName(Annotated a) {
		BeanProperty bp = a.getAnnotation(BeanProperty.class);
		return bp != null && !bp.name().isEmpty() ? PropertyName.construct(bp.name()) : null;
	}

	@Override
	public boolean hasIgnoreMarker(AnnotatedMember m) {
		return m.hasAnnotation(BeanIgnore.class) || super.hasIgnoreMarker(m);
	}

	@Override
	public String[] findSerializationPropertyOrder(AnnotatedClass ac) {
		Bean b = ac.getAnnotation(Bean.class);
		return b != null && b.properties().length > 0 ? b.properties() : super.findSerializationPropertyOrder(ac);
	}

	@Override
	public JsonIncludeProperties.Value findPropertyInclusionByName(MapperConfig<?> config, Annotated a) {
		Bean b = a.getAnnotation(Bean.class);
		if (b != null && b.properties().length > 0) {
			return new JsonIncludeProperties.Value(new LinkedHashSet<>(Arrays.asList(b.properties()))) {
				private static final long serialVersionUID = 1L;
			};
		}
		return super.findPropertyInclusionByName(config, a);
	}
}
