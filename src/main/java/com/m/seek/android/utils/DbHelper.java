/*
 * Wraps an ObjectBox store in a lazily created singleton and offers put, remove and query helpers.
 * Each helper resolves the entity's Box from its class through getBox, then builds a one-shot
 * query from equality, between, in or contains conditions. The store is fetched from the
 * application on the first getInstance call. Because the constructor is private, every instance
 * method is reached only after that call. Most helpers taking a String value return null, or do
 * nothing, when that value is null. Numeric, boolean and array variants query without such a
 * guard.
 */
package com.m.seek.android.utils;

import com.m.seek.android.MyApplication;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.model.database.mhuihao.MhaoBean_;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.Property;
import io.objectbox.TxCallback;

import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

public class DbHelper {

	/**
	 * Shared by all callers; the null check in getInstance fills it only while empty, so it is
	 * never replaced afterward.
	 */
	private static BoxStore mBoxStore;
	private static DbHelper mDbHelper;

	private DbHelper() {

	}

	/**
	 * Fills the store reference and the helper only while they are still null, so later calls
	 * return the same instance.
	 */
	public static DbHelper getInstance() {
		if (mBoxStore == null) {
			mBoxStore = MyApplication.getInstance().getBoxStore();
		}
		if (mDbHelper == null) {
			mDbHelper = new DbHelper();
		}
		return mDbHelper;
	}

	/**
	 * The raw Box type means objects passed to it are not type-checked against entityClass here.
	 */
	public Box getBox(Class entityClass) {
		return mBoxStore.boxFor(entityClass);
	}

	public long put(Object t) {
		// Returns the id of the stored object, or 0 for a null object without touching the store.
		return t == null ? 0 : getBox(t.getClass()).put(t);
	}

	public void putList(Class entityClass, List data) {

		// A null list is ignored; otherwise the whole list goes to the Box in one put call.
		if (data != null)
			getBox(entityClass).put(data);
	}

	public void remove(Object t) {
		if (t != null)
			getBox(t.getClass()).remove(t);
	}

	/**
	 * 删除数据库 表数据
	 *
	 * @param entityClass 数据表实体class
	 */
	public void removeAll(Class entityClass) {
		getBox(entityClass).removeAll();
	}

	/**
	 * 删除数据表符合条件的数据数据
	 *
	 * @param entityClass   表实体class
	 * @param tProperty 字段
	 * @param o         value
	 */
	public void removeAll(Class entityClass, Property tProperty,
								 String o) {
		// Deletes every row whose tProperty equals o; unlike most String helpers, o is not
		// null-checked here.
		getBox(entityClass).query().equal(tProperty, o).build().remove();
	}

	/**
	 * 批量删除表数据
	 *
	 * @param entityClass 表实体class
	 * @param data        数据集合
	 */
	public void remove(Class entityClass, List data) {
		if (data != null)
			getBox(entityClass).remove(data);
	}

	/**
	 * 删除唯一id值得数据
	 *
	 * @param entityClass 表实体class
	 * @param itemId      id
	 */
	public void removeItem(Class entityClass, long itemId) {
		getBox(entityClass).remove(itemId);
	}

	/**
	 * 删除数据
	 *
	 * @param entityClass   表实体class
	 * @param tProperty field
	 * @param o         value
	 */
	public void removeUserItem(Class entityClass,
								   Property tProperty, String o) {
		// Besides tProperty equal to o, the query also requires MhaoBean_.uid to equal the current
		// session's uid, whatever entityClass is. A null o skips the delete.
		if (o != null)
			getBox(entityClass).query()

					.equal(MhaoBean_.uid, SessionManager.getInstance().getUid())
					.and()
					.equal(tProperty, o)

					.build().remove();
	}

	public void remove(Class entityClass, Property tProperty,
							  String o, Property yProperty, String yValue) {
		// The conditions are joined with and(), so a row is deleted only when both fields match;
		// only o is null-checked.
		if (o != null)
			getBox(entityClass).query().equal(tProperty, o).and()
					.equal(yProperty, yValue).build().remove();
	}

	public void remove(Class entityClass,
								 Property tProperty, String o, Property yProperty, String yValue,
								 Property wProperty, String wValue) {
		if (o != null)
			getBox(entityClass).query().equal(tProperty, o).and()
					.equal(yProperty, yValue).and()
					.equal(wProperty, wValue).build().remove();
	}

	public List queryAll(Class entityClass) {
		return getBox(entityClass).query().build().find();
	}

	public void queryAllAysnc(final Class entityClass,
												 TxCallback<List> callback) {
		// Runs the full-table find inside a transaction off the calling thread. It hands the list,
		// or the thrown error, to callback instead of returning it.
		mBoxStore.callInTxAsync(new Callable<List>() {

			@Override
			public List call() throws Exception {

				return getBox(entityClass).query().build().find();
			}
		}, callback);

	}

	/**
	 * 单字段查询
	 */
	public List query(Class entityClass,
								Property tProperty, String o) {
		// A null o yields null rather than an empty list, so callers must handle both.
		return ((o == null) ? null : getBox(entityClass).query()
				.equal(tProperty, o).build().find());
	}

	/**
	 * 单字段查询
	 */
	public List query(Class entityClass,
								Property tProperty, int o) {
		return (getBox(entityClass).query().equal(tProperty, o).build().find());
	}

	/**
	 * 单字段查询排序
	 */
	public List queryDesc(Class entityClass,
									   Property tProperty, String o, Property wProperty) {
		// Matches are sorted by wProperty from largest to smallest.
		return ((o == null) ? null : getBox(entityClass).query()
				.equal(tProperty, o).orderDesc(wProperty).build().find());
	}

	public <T> T queryDescFirst(Class entityClass,
									  Property tProperty, String o, Property wProperty) {
		// Because of orderDesc, findFirst gives the match with the largest wProperty, or null when
		// none match. The cast to T is unchecked, so a wrong T fails only where the caller assigns
		// it.
		return ((o == null) ? null : (T) getBox(entityClass).query()
				.equal(tProperty, o).orderDesc(wProperty).build().findFirst());
	}

	public <T> T queryDescFirst(Class entityClass,
											Property tProperty, String o, Property wProperty, String y,
											Property eProperty) {
		return ((o == null) ? null : (T) getBox(entityClass).query()
				.equal(tProperty, o).and()
				.equal(wProperty, y).orderDesc(eProperty).build()
				.findFirst());
	}

	public List query(Class entityClass,
								Property tProperty, long o) {
		return getBox(entityClass).query().equal(tProperty, o).build().find();
	}

	public <T> T queryFirst(Class entityClass,
							   Property tProperty, long o) {
		// No null guard applies because o is a primitive.
		return (T) getBox(entityClass).query().equal(tProperty, o).build().findFirst();
	}

	public <T> T queryFirst(Class entityClass,
							   Property tProperty, long o, Property wProperty, String w) {
		return (T) getBox(entityClass).query().equal(tProperty, o).and()
				.equal(wProperty, w).build().findFirst();
	}

	public <T> T queryFirst(Class entityClass,
							   Property tProperty, String o) {
		return (o == null ? null : (T) (getBox(entityClass).query()
				.equal(tProperty, o).build().findFirst()));
	}

	public List query(Class entityClass,
								Property tProperty, double o, double o1) {
		// Matches rows whose tProperty lies between o and o1, for example between 1.0 and 2.5.
		return getBox(entityClass).query().between(tProperty, o, o1).build().find();
	}

	public List query(Class entityClass,
								Property tProperty, boolean o) {
		return getBox(entityClass).query().equal(tProperty, o).build().find();
	}

	public List query(Class entityClass,
								Property tProperty, Date o) {
		return o == null ? null : getBox(entityClass).query()
				.equal(tProperty, o).build().find();
	}

	public List query(Class entityClass,
								Property tProperty, Date date, Date date1) {
		// Both dates must be non-null; otherwise null is returned without querying.
		return (date != null) && (date1 != null) ? getBox(entityClass).query()
				.between(tProperty, date, date1).build().find() : null;
	}

	/**
	 * 单字段分页查询
	 *
	 * @param offset 偏移量
	 * @param limit  查询数量
	 */
	public List queryLimit(Class entityClass,
									 Property tProperty, String o, long offset, long limit) {
		// find(offset, limit) skips offset matches and returns at most limit of them. With offset
		// 20 and limit 10, the 21st through 30th matches come back, in default order since none is
		// set.
		return (o == null ? null : getBox(entityClass).query()
				.equal(tProperty, o).build()
				.find(offset, limit));
	}

	/**
	 * 单字段分页查询排序
	 *
	 * @param offset 偏移量
	 * @param limit  查询数量
	 */
	public List queryLimitOrder(Class entityClass,
											 Property tProperty, String o, long offset, long limit,
											 Property wProperty) {
		// Ordering is applied before paging. Offset 0 with limit 20 returns the 20 matches with
		// the largest wProperty, and offset 20 returns the next 20.
		return (o == null ? null : getBox(entityClass).query()
				.equal(tProperty, o).orderDesc(wProperty)
				.build().find(offset, limit));
	}

	/**
	 * 多字段分页查询排序
	 *
	 * @param offset 偏移量
	 * @param limit  查询数量
	 */
	public List queryLimitOrder(Class entityClass,
												Property tProperty, String text, Property wProperty, String o,
												long offset, long limit, Property vProperty) {
		return (text == null ? null : getBox(entityClass)
				.query().equal(tProperty, text).and()
				.equal(wProperty, o).orderDesc(vProperty)

				.build().find(offset, limit));
	}

	/**
	 * 多字条件并条件查询
	 */
	public <T> T queryFirst(Class entityClass,
								  Property tProperty, String o, Property wProperty, String o2) {

		// Both String values are guarded here, while the three-condition variant below checks only
		// o.
		return (o == null || o2 == null) ? null : (T) getBox(
				entityClass).query().equal(tProperty, o).and()
				.equal(wProperty, o2).build().findFirst();
	}

	/**
	 * 多字条件并条件查询
	 */
	public <T> T queryFirst(Class entityClass,
									 Property tProperty, String o, Property wProperty, long o3) {
		return (o == null) ? null : (T) getBox(entityClass).query()
				.equal(tProperty, o).and().equal(wProperty, o3)
				.build().findFirst();
	}

	/**
	 * 多字条件并条件查询
	 */
	public <T> T queryFirst(Class entityClass,
									 Property tProperty, String o, Property wProperty, String o2,
									 Property aProperty, String o3) {

		return (o == null) ? null : (T) getBox(entityClass).query()
				.equal(tProperty, o).and()
				.equal(wProperty, o2).and()
				.equal(aProperty, o3).build().findFirst();
	}

	/**
	 * 多字条件并条件查询
	 */
	public List query(Class entityClass,
								Property tProperty, String tValue, Property wProperty, String wValue) {
		return (tValue != null && wValue != null) ? getBox(entityClass).query()
				.equal(tProperty, tValue).and()
				.equal(wProperty, wValue).build().find() : null;
	}

	/**
	 * 多字条件并条件查询
	 */
	public List query(Class entityClass,
								Property tProperty, String tValue, Property wProperty, boolean o) {
		return (tValue == null) ? null : getBox(entityClass).query()
				.equal(tProperty, tValue).and()
				.equal(wProperty, o).build().find();
	}

	/**
	 * 多字条件并条件查询
	 */
	public List query(Class entityClass,
								Property tProperty, String o, Property wProperty, String o2,
								Property aProperty, boolean o3) {
		return (o == null) ? null : getBox(entityClass).query()
				.equal(tProperty, o).and()
				.equal(wProperty, o2).and()
				.equal(aProperty, o3).build().find();
	}

	public List query(Class entityClass, Property tProperty,
							 long[] longs) {
		// in matches rows whose tProperty equals any value in longs.
		return getBox(entityClass).query().in(tProperty, longs).build().find();
	}

	/**
	 * 数据库模糊查询1 字段
	 *
	 * @param entityClass 表class
	 * @param tProperty   字段
	 * @param tValue      值
	 */
	public List queryLikeName(Class entityClass, Property tProperty,
										String tValue) {
		// contains does a substring match on tProperty.
		return (tValue == null) ? null : getBox(entityClass).query()
				.contains(tProperty, tValue).build().find();
	}

	/**
	 * 数据库模糊查询2 字段
	 *
	 * @param entityClass 表class
	 * @param tProperty   字段
	 * @param tValue      值
	 * @param wProperty   字段2
	 * @param wValue      值2
	 */
	public List queryLikeName(Class entityClass, Property tProperty,
										String tValue, Property wProperty, String wValue) {
		// equal and contains are chained without and(), which ObjectBox combines as AND by
		// default. Rows must therefore equal tValue and contain wValue.
		return (tValue != null && wValue != null) ? getBox(entityClass).query()
				.equal(tProperty, tValue)
				.contains(wProperty, wValue).build().find() : null;
	}

	public List query(Class entityClass,
								   Property tProperty, String tValue, Property wProperty,
								   long[] longs) {
		return (tValue != null && longs != null) ? getBox(entityClass).query()
				.equal(tProperty, tValue).in(wProperty, longs)
				.build().find() : null;
	}

	public List query(Class entityClass,
								   Property tProperty, String o, Property sProperty, int o2) {

		// As in the contains query above, the two conditions combine as AND; o has no null guard.
		return getBox(entityClass).query().equal(tProperty, o)
				.equal(sProperty, o2).build().find();
	}

}
