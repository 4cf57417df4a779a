/*
 * An ObjectBox entity with an id, three text fields and a list of strings. StringConverter uses
 * fastjson to turn the list into one JSON-array string column and back.
 */
package com.m.seek.android.model;

import com.alibaba.fastjson.JSON;

import io.objectbox.annotation.Convert;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.converter.PropertyConverter;

import java.util.List;

/**
 * ObjectBox —— 测试类. The field test is stored under the name "age".
 */
@Entity
public class TestObjectBoxBean {

    /**
     * ObjectBox treats 0 as a new object and assigns the id on its first put.
     */
    @Id
    public long id;
    public String name;
    public String other2;
    public String test;
    /**
     * The database column is a String, and the nested converter maps the list in both directions.
     */
    @Convert(converter = StringConverter.class, dbType = String.class)
    private List<String> imageList;

    public List<String> getImageList() {
        return imageList;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }

    /**
     * Stores the list as a JSON array; null stays null both ways.
     */
    public static class StringConverter implements PropertyConverter<List<String>, String> {

        @Override
        public List<String> convertToEntityProperty(String databaseValue) {
            // For example, the text ["a.jpg","b.jpg"] becomes a two-element list.
            return databaseValue == null ? null : JSON.parseArray(databaseValue, String.class);
        }

        @Override
        public String convertToDatabaseValue(List<String> entityProperty) {
            // An empty list is stored as "[]", not null, so it reads back as an empty list.
            return entityProperty == null ? null : JSON.toJSONString(entityProperty);
        }
    }
}
