package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import io.realm.exceptions.RealmException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsList;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;
import io.realm.internal.objectstore.OsObjectBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import ris.chulakov.ru.ris.models.PromoModel;

public class ris_chulakov_ru_ris_models_PromoModelRealmProxy extends PromoModel
    implements RealmObjectProxy, ris_chulakov_ru_ris_models_PromoModelRealmProxyInterface {

    /**
     * Column indices for PromoModel's nine fields, resolved from the schema of the open Realm.
     * Copies made through copy(boolean) carry the same indices.
     */
    static final class PromoModelColumnInfo extends ColumnInfo {
        long idIndex;
        long promo_titleIndex;
        long promo_imageIndex;
        long promo_descriptionIndex;
        long orderIndex;
        long show_in_listIndex;
        long details_button_textIndex;
        long details_descriptionIndex;
        long citiesIndex;
        long maxColumnIndexValue;

        PromoModelColumnInfo(OsSchemaInfo schemaInfo) {
            // Nine must match the number of columns registered below and the property count in
            // createExpectedObjectSchemaInfo.
            super(9);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("PromoModel");
            this.idIndex = addColumnDetails("id", "id", objectSchemaInfo);
            this.promo_titleIndex = addColumnDetails("promo_title", "promo_title", objectSchemaInfo);
            this.promo_imageIndex = addColumnDetails("promo_image", "promo_image", objectSchemaInfo);
            this.promo_descriptionIndex = addColumnDetails("promo_description", "promo_description", objectSchemaInfo);
            this.orderIndex = addColumnDetails("order", "order", objectSchemaInfo);
            this.show_in_listIndex = addColumnDetails("show_in_list", "show_in_list", objectSchemaInfo);
            this.details_button_textIndex = addColumnDetails("details_button_text", "details_button_text", objectSchemaInfo);
            this.details_descriptionIndex = addColumnDetails("details_description", "details_description", objectSchemaInfo);
            this.citiesIndex = addColumnDetails("cities", "cities", objectSchemaInfo);
            // This bound, not the number of fields, sizes every OsObjectBuilder made for this
            // class.
            this.maxColumnIndexValue = objectSchemaInfo.getMaxColumnIndex();
        }

        PromoModelColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            // The index fields are copied from src after the base constructor has run.
            copy(src, this);
        }

        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new PromoModelColumnInfo(this, mutable);
        }

        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            // Both arguments must be PromoModelColumnInfo, or the casts throw ClassCastException.
            final PromoModelColumnInfo src = (PromoModelColumnInfo) rawSrc;
            final PromoModelColumnInfo dst = (PromoModelColumnInfo) rawDst;
            dst.idIndex = src.idIndex;
            dst.promo_titleIndex = src.promo_titleIndex;
            dst.promo_imageIndex = src.promo_imageIndex;
            dst.promo_descriptionIndex = src.promo_descriptionIndex;
            dst.orderIndex = src.orderIndex;
            dst.show_in_listIndex = src.show_in_listIndex;
            dst.details_button_textIndex = src.details_button_textIndex;
            dst.details_descriptionIndex = src.details_descriptionIndex;
            dst.citiesIndex = src.citiesIndex;
            dst.maxColumnIndexValue = src.maxColumnIndexValue;
        }
    }

    /**
     * Built once when the class loads and shared by all callers.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    private PromoModelColumnInfo columnInfo;
    private ProxyState<PromoModel> proxyState;
    private RealmList<String> citiesRealmList;

    ris_chulakov_ru_ris_models_PromoModelRealmProxy() {
        // The constructor reads proxyState without creating it, so proxyState must already be
        // filled from the per-thread object context. That is why every `new` of this proxy here
        // sits between objectContext.set(...) and objectContext.clear().
        proxyState.setConstructionFinished();
    }

    @Override
    public void realm$injectObjectContext() {
        // Injection happens only once per instance. A later call keeps the Realm and row bound the
        // first time instead of rebinding to whatever context is current.
        if (this.proxyState != null) {
            return;
        }

        // Values come from the per-thread context that the caller sets up just before
        // construction. At that moment the context must describe this row and this class's column
        // info.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (PromoModelColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<PromoModel>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @SuppressWarnings("cast")
    public String realmGet$id() {
        // Fails fast when the Realm is closed or used from a thread other than its own.
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.idIndex);
    }

    public void realmSet$id(String value) {
        // While the object is under construction, any default id is dropped, so the key is
        // whatever was given when the row was created. After construction every call throws, even
        // when the value is unchanged.
        if (proxyState.isUnderConstruction()) {
            // default value of the primary key field if defined, should not be applied.
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        throw new RealmException("Primary key field 'id' cannot be changed after object was created.");
    }

    @SuppressWarnings("cast")
    public String realmGet$promo_title() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.promo_titleIndex);
    }

    public void realmSet$promo_title(String value) {
        if (proxyState.isUnderConstruction()) {
            // During construction, defaults are written only when the context allows them. These
            // table setters take the row index explicitly and a trailing true, unlike the row
            // setters used after construction.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.promo_titleIndex, row$realm.getIndex(), true);
            } else {
                row$realm.getTable().setString(columnInfo.promo_titleIndex, row$realm.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.promo_titleIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.promo_titleIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public String realmGet$promo_image() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.promo_imageIndex);
    }

    public void realmSet$promo_image(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.promo_imageIndex, row$realm.getIndex(), true);
            } else {
                row$realm.getTable().setString(columnInfo.promo_imageIndex, row$realm.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.promo_imageIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.promo_imageIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public String realmGet$promo_description() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.promo_descriptionIndex);
    }

    public void realmSet$promo_description(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.promo_descriptionIndex, row$realm.getIndex(), true);
            } else {
                row$realm.getTable().setString(columnInfo.promo_descriptionIndex, row$realm.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.promo_descriptionIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.promo_descriptionIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public Integer realmGet$order() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.orderIndex)) {
            return null;
        }
        // The column is read as a long and narrowed to int, so a stored value outside the int
        // range wraps. For example, 4294967297 comes back as 1. A null column returns null, not 0.
        return (int) proxyState.getRow$realm().getLong(columnInfo.orderIndex);
    }

    public void realmSet$order(Integer value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.orderIndex, row$realm.getIndex(), true);
            } else {
                // Widened to long for storage; realmGet$order narrows it back to int.
                row$realm.getTable().setLong(columnInfo.orderIndex, row$realm.getIndex(), value.intValue(), true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.orderIndex);
        } else {
            proxyState.getRow$realm().setLong(columnInfo.orderIndex, value.intValue());
        }
    }

    @SuppressWarnings("cast")
    public boolean realmGet$show_in_list() {
        proxyState.getRealm$realm().checkIfValid();
        // show_in_list is required, so there is no null branch here or in the setter.
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.show_in_listIndex);
    }

    public void realmSet$show_in_list(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            row$realm.getTable().setBoolean(columnInfo.show_in_listIndex, row$realm.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.show_in_listIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$details_button_text() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.details_button_textIndex);
    }

    public void realmSet$details_button_text(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.details_button_textIndex, row$realm.getIndex(), true);
            } else {
                row$realm.getTable().setString(columnInfo.details_button_textIndex, row$realm.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.details_button_textIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.details_button_textIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public String realmGet$details_description() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.details_descriptionIndex);
    }

    public void realmSet$details_description(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.details_descriptionIndex, row$realm.getIndex(), true);
            } else {
                row$realm.getTable().setString(columnInfo.details_descriptionIndex, row$realm.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.details_descriptionIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.details_descriptionIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public RealmList<String> realmGet$cities() {
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (citiesRealmList != null) {
            return citiesRealmList;
        } else {
            OsList osList = proxyState.getRow$realm().getValueList(columnInfo.citiesIndex, RealmFieldType.STRING_LIST);
            // Bound to the row's string list and to this proxy's Realm.
            citiesRealmList = new RealmList<String>(String.class, osList, proxyState.getRealm$realm());
            return citiesRealmList;
        }
    }

    public void realmSet$cities(RealmList<String> value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // When "cities" is in the excluded fields, nothing is written during construction.
            // createOrUpdateUsingJsonObject relies on this so that the list is filled only from
            // the JSON afterwards. If the field is not excluded, construction falls through and
            // writes the value like a normal set.
            if (proxyState.getExcludeFields$realm().contains("cities")) {
                return;
            }
        }

        proxyState.getRealm$realm().checkIfValid();
        OsList osList = proxyState.getRow$realm().getValueList(columnInfo.citiesIndex, RealmFieldType.STRING_LIST);
        // The stored list is always emptied first. A null argument therefore leaves an empty list,
        // not a null one, and null elements are kept as null entries.
        osList.removeAll();
        if (value == null) {
            return;
        }
        for (String linkedObject : value) {
            if (linkedObject == null) {
                osList.addNull();
            } else {
                osList.addString(linkedObject);
            }
        }
    }

    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // There are nine persisted properties and no computed ones. The flags below are primary
        // key, indexed and required, in that order. So only id is keyed and indexed, and only id
        // and show_in_list are required.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("PromoModel", 9, 0);
        builder.addPersistedProperty("id", RealmFieldType.STRING, true, true, true);
        builder.addPersistedProperty("promo_title", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("promo_image", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("promo_description", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("order", RealmFieldType.INTEGER, false, false, false);
        builder.addPersistedProperty("show_in_list", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("details_button_text", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("details_description", RealmFieldType.STRING, false, false, false);
        // The false makes list elements optional, which is why null cities are stored with
        // addNull.
        builder.addPersistedValueListProperty("cities", RealmFieldType.STRING_LIST, false);
        return builder.build();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    public static PromoModelColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new PromoModelColumnInfo(schemaInfo);
    }

    public static String getSimpleClassName() {
        return "PromoModel";
    }

    public static final class ClassNameHelper {
        public static final String INTERNAL_CLASS_NAME = "PromoModel";
    }

    public static PromoModel createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Only "cities" can ever be excluded, hence room for a single entry.
        final List<String> excludeFields = new ArrayList<String>(1);
        ris_chulakov_ru_ris_models_PromoModelRealmProxy obj = null;
        if (update) {
            Table table = realm.getTable(PromoModel.class);
            PromoModelColumnInfo columnInfo = (PromoModelColumnInfo) realm.getSchema().getColumnInfo(PromoModel.class);
            long pkColumnIndex = columnInfo.idIndex;
            long rowIndex = Table.NO_MATCH;
            // A JSON null id skips the lookup, so the update path never matches a row and a new
            // object is created instead.
            if (!json.isNull("id")) {
                rowIndex = table.findFirstString(pkColumnIndex, json.getString("id"));
            }
            if (rowIndex != Table.NO_MATCH) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    // acceptDefaultValue is false so that construction does not overwrite the
                    // stored row with field defaults. clear runs in finally so a failed
                    // construction does not leave the context set.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(PromoModel.class), false, Collections.<String> emptyList());
                    obj = new io.realm.ris_chulakov_ru_ris_models_PromoModelRealmProxy();
                } finally {
                    objectContext.clear();
                }
            }
        }
        if (obj == null) {
            // Excluding the list keeps construction from writing a default list. The list is then
            // written from the JSON at the end.
            if (json.has("cities")) {
                excludeFields.add("cities");
            }
            // The "id" key must be present. A key holding null still creates the object, with a
            // null key. An absent key throws before anything is written.
            if (json.has("id")) {
                if (json.isNull("id")) {
                    obj = (io.realm.ris_chulakov_ru_ris_models_PromoModelRealmProxy) realm.createObjectInternal(PromoModel.class, null, true, excludeFields);
                } else {
                    obj = (io.realm.ris_chulakov_ru_ris_models_PromoModelRealmProxy) realm.createObjectInternal(PromoModel.class, json.getString("id"), true, excludeFields);
                }
            } else {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'id'.");
            }
        }

        // Only keys present in the JSON are written. Absent keys keep the stored value on update
        // and the construction-time value on create. An explicit JSON null clears a nullable
        // field.
        if (json.has("promo_title")) {
            if (json.isNull("promo_title")) {
                ((ris_chulakov_ru_ris_models_PromoModelRealmProxyInterface) obj).realmSet$promo_title(null);
            } else {
                ((ris_chulakov_ru_ris_models_PromoModelRealmProxyInterface) obj).realmSet$promo_title((String) json.getString("promo_title"));
            }
        }
        if (json.has("promo_image")) {
            if (json.isNull("promo_image")) {
                ((ris_chulakov_ru_ris_models_PromoModelRealmProxyInterface) obj).realmSet$promo_image(null);
            } else {
                ((ris_chulakov_ru_ris_models_PromoModelRealmProxyInterface) obj).realmSet$promo_image((String) json.getString("promo_image"));
            }
        }
        if (json.has("promo_description")) {
            if (json.isNull("promo_description")) {
                ((ris_chulakov_ru_ris_models_PromoModelRealmProxyInterface) obj).realmSet$promo_description(null);
            } else {
                ((ris_chulakov_ru_ris_models_PromoModelRealmProxyInterface) obj).realmSet$promo_description((String) json.getString("promo_description"));
            }
        }
        if (json.has("order")) {
            if (json.isNull("order")) {
                ((ris_chulakov_ru_ris_models_PromoModelRealmProxyInterface) obj).realmSet$order(null);
            } else {
                ((ris_chulakov_ru_ris_models_PromoModelRealmProxyInterface) obj).realmSet$order((int) json.getInt("order"));
            }
        }
        if (json.has("show_in_list")) {
            if (json.isNull("show_in_list")) {
                // show_in_list is non-nullable, so an explicit null is rejected. When this throws,
                // the fields handled above have already been written to obj.
                throw new IllegalArgumentException("Trying to set non-nullable field 'show_in_list' to null.");
            } else {
                ((ris_chulakov_ru_ris_models_PromoModelRealmProxyInterface) obj).realmSet$show_in_list((boolean) json.getBoolean("show_in_list"));
            }
        }
        if (json.has("details_button_text")) {
            if (json.isNull("details_button_text")) {
                ((ris_chulakov_ru_ris_models_PromoModelRealmProxyInterface) obj).realmSet$details_button_text(null);
            } else {
                ((ris_chulakov_ru_ris_models_PromoModelRealmProxyInterface) obj).realmSet$details_button_text((String) json.getString("details_button_text"));
            }
        }
        if (json.has("details_description")) {
            if (json.isNull("details_description")) {
                ((ris_chulakov_ru_ris_models_PromoModelRealmProxyInterface) obj).realmSet$details_description(null);
            } else {
                ((ris_chulakov_ru_ris_models_PromoModelRealmProxyInterface) obj).realmSet$details_description((String) json.getString("details_description"));
            }
        }
        // cities is handled last and is always passed to ProxyUtils, even when the key is absent.
        // ProxyUtils receives the managed list itself.
        ProxyUtils.setRealmListWithJsonObject(((ris_chulakov_ru_ris_models_PromoModelRealmProxyInterface) obj).realmGet$cities(), json, "cities");
        return obj;
    }

    /**
     * Parses into a plain unmanaged PromoModel and copies it into the Realm only after the whole
     * JSON object has been read. A missing id or a bad value therefore leaves no row behind.
     */
    public static PromoModel createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        PromoModel obj = new PromoModel();
        ris_chulakov_ru_ris_models_PromoModelRealmProxyInterface objProxy = (ris_chulakov_ru_ris_models_PromoModelRealmProxyInterface) obj;
        reader.beginObject();
        // This tracks whether the key is present, not whether it has a value, so "id": null still
        // counts.
        boolean hasId = false;
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("id")) {
                // Peeking first lets a JSON null be consumed with skipValue instead of failing in
                // nextString.
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$id((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$id(null);
                }
                hasId = true;
            } else if (name.equals("promo_title")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$promo_title((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$promo_title(null);
                }
            } else if (name.equals("promo_image")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$promo_image((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$promo_image(null);
                }
            } else if (name.equals("promo_description")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$promo_description((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$promo_description(null);
                }
            } else if (name.equals("order")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$order((int) reader.nextInt());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$order(null);
                }
            } else if (name.equals("show_in_list")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$show_in_list((boolean) reader.nextBoolean());
                } else {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'show_in_list' to null.");
                }
            } else if (name.equals("details_button_text")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$details_button_text((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$details_button_text(null);
                }
            } else if (name.equals("details_description")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$details_description((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$details_description(null);
                }
            } else if (name.equals("cities")) {
                objProxy.realmSet$cities((RealmList<String>) ProxyUtils.createRealmListWithJsonStream(String.class, reader));
            } else {
                // Unknown names are skipped together with their values, so extra JSON keys are
                // ignored.
                reader.skipValue();
            }
        }
        reader.endObject();
        if (!hasId) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'id'.");
        }
        // This uses copyToRealm, not an update variant, so this path never updates an existing
        // row.
        return realm.copyToRealm(obj);
    }

    private static ris_chulakov_ru_ris_models_PromoModelRealmProxy newProxyInstance(BaseRealm realm, Row row) {
        // Ignore default values
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // clear must follow construction so the context does not carry over into the next proxy
        // created on this thread.
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(PromoModel.class), false, Collections.<String>emptyList());
        io.realm.ris_chulakov_ru_ris_models_PromoModelRealmProxy obj = new io.realm.ris_chulakov_ru_ris_models_PromoModelRealmProxy();
        objectContext.clear();
        return obj;
    }

    public static PromoModel copyOrUpdate(Realm realm, PromoModelColumnInfo columnInfo, PromoModel object, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy cachedRealmObject = (RealmObjectProxy) object;
            if (cachedRealmObject.realmGet$proxyState().getRealm$realm() != null) {
                BaseRealm otherRealm = cachedRealmObject.realmGet$proxyState().getRealm$realm();
                // Managed objects can only be copied between Realm instances on the same thread.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other" +
                            " threads cannot be copied into this Realm instance.");
                }
                // The same Realm file means the object is already stored there, so it is returned
                // without copying or updating.
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps source objects to their managed copies for the whole call. An object
        // reached twice, including through a cycle, is therefore copied only once.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (PromoModel) cachedRealmObject;
        }

        ris_chulakov_ru_ris_models_PromoModelRealmProxy realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(PromoModel.class);
            long pkColumnIndex = columnInfo.idIndex;
            // The lookup uses the source object's id. No match means the object is inserted
            // instead, even though an update was requested.
            long rowIndex = table.findFirstString(pkColumnIndex, ((ris_chulakov_ru_ris_models_PromoModelRealmProxyInterface) object).realmGet$id());
            if (rowIndex == Table.NO_MATCH) {
                canUpdate = false;
            } else {
                try {
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), columnInfo, false, Collections.<String> emptyList());
                    realmObject = new io.realm.ris_chulakov_ru_ris_models_PromoModelRealmProxy();
                    // The target is cached before its fields are written, so a reference back to
                    // the source during the update resolves to this row.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    objectContext.clear();
                }
            }
        }

        return (canUpdate) ? update(realm, columnInfo, realmObject, object, cache, flags) : copy(realm, columnInfo, object, update, cache, flags);
    }

    public static PromoModel copy(Realm realm, PromoModelColumnInfo columnInfo, PromoModel newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (PromoModel) cachedRealmObject;
        }

        io.realm.ris_chulakov_ru_ris_models_PromoModelRealmProxyInterface realmObjectSource = (io.realm.ris_chulakov_ru_ris_models_PromoModelRealmProxyInterface) newObject;

        Table table = realm.getTable(PromoModel.class);
        // All columns are gathered first and written together with the new row. This lets the
        // primary key be set at creation, since it cannot be changed afterwards.
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndexValue, flags);

        // Add all fields
        builder.addString(columnInfo.idIndex, realmObjectSource.realmGet$id());
        builder.addString(columnInfo.promo_titleIndex, realmObjectSource.realmGet$promo_title());
        builder.addString(columnInfo.promo_imageIndex, realmObjectSource.realmGet$promo_image());
        builder.addString(columnInfo.promo_descriptionIndex, realmObjectSource.realmGet$promo_description());
        builder.addInteger(columnInfo.orderIndex, realmObjectSource.realmGet$order());
        builder.addBoolean(columnInfo.show_in_listIndex, realmObjectSource.realmGet$show_in_list());
        builder.addString(columnInfo.details_button_textIndex, realmObjectSource.realmGet$details_button_text());
        builder.addString(columnInfo.details_descriptionIndex, realmObjectSource.realmGet$details_description());
        builder.addStringList(columnInfo.citiesIndex, realmObjectSource.realmGet$cities());

        // Create the underlying object and cache it
        Row row = builder.createNewObject();
        // The proxy wraps the new row with defaults ignored, so field initializers do not
        // overwrite the values just written.
        io.realm.ris_chulakov_ru_ris_models_PromoModelRealmProxy realmObjectCopy = newProxyInstance(realm, row);
        cache.put(newObject, realmObjectCopy);

        return realmObjectCopy;
    }

    /**
     * Adds a new row and returns its row index. An object already managed by this Realm file is
     * not written again, and its existing index is returned.
     */
    public static long insert(Realm realm, PromoModel object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy cachedRealmObject = (RealmObjectProxy) object;
            if (cachedRealmObject.realmGet$proxyState().getRealm$realm() != null && cachedRealmObject.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return cachedRealmObject.realmGet$proxyState().getRow$realm().getIndex();
            }
        }
        Table table = realm.getTable(PromoModel.class);
        long tableNativePtr = table.getNativePtr();
        PromoModelColumnInfo columnInfo = (PromoModelColumnInfo) realm.getSchema().getColumnInfo(PromoModel.class);
        long pkColumnIndex = columnInfo.idIndex;
        String primaryKeyValue = ((ris_chulakov_ru_ris_models_PromoModelRealmProxyInterface) object).realmGet$id();
        long rowIndex = Table.NO_MATCH;
        // A null id skips the lookup, so a row is created with a null key.
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        } else {
            // A non-null id that already exists always throws; insert never overwrites.
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // The row is cached before its fields are set.
        cache.put(object, rowIndex);
        String realmGet$promo_title = ((ris_chulakov_ru_ris_models_PromoModelRealmProxyInterface)object).realmGet$promo_title();
        // Nulls are skipped because the row is new. insertOrUpdate writes them explicitly instead.
        if (realmGet$promo_title != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.promo_titleIndex, rowIndex, realmGet$promo_title, false);
        }
        String realmGet$promo_image = ((ris_chulakov_ru_ris_models_PromoModelRealmProxyInterface)object).realmGet$promo_image();
        if (realmGet$promo_image != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.promo_imageIndex, rowIndex, realmGet$promo_image, false);
        }
        String realmGet$promo_description = ((ris_chulakov_ru_ris_models_PromoModelRealmProxyInterface)object).realmGet$promo_description();
        if (realmGet$promo_description != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.promo_descriptionIndex, rowIndex, realmGet$promo_description, false);
        }
        Integer realmGet$order = ((ris_chulakov_ru_ris_models_PromoModelRealmProxyInterface)object).realmGet$order();
        if (realmGet$order != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.orderIndex, rowIndex, realmGet$order, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.show_in_listIndex, rowIndex, ((ris_chulakov_ru_ris_models_PromoModelRealmProxyInterface)object).realmGet$show_in_list(), false);
        String realmGet$details_button_text = ((ris_chulakov_ru_ris_models_PromoModelRealmProxyInterface)object).realmGet$details_button_text();
        if (realmGet$details_button_text != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.details_button_textIndex, rowIndex, realmGet$details_button_text, false);
        }
        String realmGet$details_description = ((ris_chulakov_ru_ris_models_PromoModelRealmProxyInterface)object).realmGet$details_description();
        if (realmGet$details_description != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.details_descriptionIndex, rowIndex, realmGet$details_description, false);
        }

        RealmList<String> citiesList = ((ris_chulakov_ru_ris_models_PromoModelRealmProxyInterface)object).realmGet$cities();
        if (citiesList != null) {
            // There is no removeAll here because the row was just created and its list starts
            // empty. A null source list leaves it empty.
            OsList citiesOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.citiesIndex);
            for (String citiesItem : citiesList) {
                if (citiesItem == null) {
                    citiesOsList.addNull();
                } else {
                    citiesOsList.addString(citiesItem);
                }
            }
        }

        return rowIndex;
    }

    /**
     * Batch form of insert. A duplicate id still throws partway through, after earlier objects
     * have been written.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(PromoModel.class);
        long tableNativePtr = table.getNativePtr();
        PromoModelColumnInfo columnInfo = (PromoModelColumnInfo) realm.getSchema().getColumnInfo(PromoModel.class);
        long pkColumnIndex = columnInfo.idIndex;
        PromoModel object = null;
        while (objects.hasNext()) {
            object = (PromoModel) objects.next();
            // Objects already in the cache, including repeats within the same iterator, are
            // written only once.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy) {
                    RealmObjectProxy cachedRealmObject = (RealmObjectProxy) object;
                    if (cachedRealmObject.realmGet$proxyState().getRealm$realm() != null && cachedRealmObject.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                        // Managed objects from the same file are recorded with their existing row
                        // index and are not written.
                        cache.put(object, cachedRealmObject.realmGet$proxyState().getRow$realm().getIndex());
                        continue;
                    }
                }
                String primaryKeyValue = ((ris_chulakov_ru_ris_models_PromoModelRealmProxyInterface) object).realmGet$id();
                long rowIndex = Table.NO_MATCH;
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
                } else {
                    Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                }
                cache.put(object, rowIndex);
                String realmGet$promo_title = ((ris_chulakov_ru_ris_models_PromoModelRealmProxyInterface)object).realmGet$promo_title();
                if (realmGet$promo_title != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.promo_titleIndex, rowIndex, realmGet$promo_title, false);
                }
                String realmGet$promo_image = ((ris_chulakov_ru_ris_models_PromoModelRealmProxyInterface)object).realmGet$promo_image();
                if (realmGet$promo_image != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.promo_imageIndex, rowIndex, realmGet$promo_image, false);
                }
                String realmGet$promo_description = ((ris_chulakov_ru_ris_models_PromoModelRealmProxyInterface)object).realmGet$promo_description();
                if (realmGet$promo_description != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.promo_descriptionIndex, rowIndex, realmGet$promo_description, false);
                }
                Integer realmGet$order = ((ris_chulakov_ru_ris_models_PromoModelRealmProxyInterface)object).realmGet$order();
                if (realmGet$order != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.orderIndex, rowIndex, realmGet$order, false);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.show_in_listIndex, rowIndex, ((ris_chulakov_ru_ris_models_PromoModelRealmProxyInterface)object).realmGet$show_in_list(), false);
                String realmGet$details_button_text = ((ris_chulakov_ru_ris_models_PromoModelRealmProxyInterface)object).realmGet$details_button_text();
                if (realmGet$details_button_text != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.details_button_textIndex, rowIndex, realmGet$details_button_text, false);
                }
                String realmGet$details_description = ((ris_chulakov_ru_ris_models_PromoModelRealmProxyInterface)object).realmGet$details_description();
                if (realmGet$details_description != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.details_descriptionIndex, rowIndex, realmGet$details_description, false);
                }

                RealmList<String> citiesList = ((ris_chulakov_ru_ris_models_PromoModelRealmProxyInterface)object).realmGet$cities();
                if (citiesList != null) {
                    OsList citiesOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.citiesIndex);
                    for (String citiesItem : citiesList) {
                        if (citiesItem == null) {
                            citiesOsList.addNull();
                        } else {
                            citiesOsList.addString(citiesItem);
                        }
                    }
                }

            }
        }
    }

    /**
     * Like insert, but an existing row with the same id is overwritten field by field instead of
     * throwing.
     */
    public static long insertOrUpdate(Realm realm, PromoModel object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy cachedRealmObject = (RealmObjectProxy) object;
            if (cachedRealmObject.realmGet$proxyState().getRealm$realm() != null && cachedRealmObject.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return cachedRealmObject.realmGet$proxyState().getRow$realm().getIndex();
            }
        }
        Table table = realm.getTable(PromoModel.class);
        long tableNativePtr = table.getNativePtr();
        PromoModelColumnInfo columnInfo = (PromoModelColumnInfo) realm.getSchema().getColumnInfo(PromoModel.class);
        long pkColumnIndex = columnInfo.idIndex;
        String primaryKeyValue = ((ris_chulakov_ru_ris_models_PromoModelRealmProxyInterface) object).realmGet$id();
        long rowIndex = Table.NO_MATCH;
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        }
        cache.put(object, rowIndex);
        String realmGet$promo_title = ((ris_chulakov_ru_ris_models_PromoModelRealmProxyInterface)object).realmGet$promo_title();
        // Nulls are written explicitly because the row may already hold an older value that must
        // be cleared.
        if (realmGet$promo_title != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.promo_titleIndex, rowIndex, realmGet$promo_title, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.promo_titleIndex, rowIndex, false);
        }
        String realmGet$promo_image = ((ris_chulakov_ru_ris_models_PromoModelRealmProxyInterface)object).realmGet$promo_image();
        if (realmGet$promo_image != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.promo_imageIndex, rowIndex, realmGet$promo_image, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.promo_imageIndex, rowIndex, false);
        }
        String realmGet$promo_description = ((ris_chulakov_ru_ris_models_PromoModelRealmProxyInterface)object).realmGet$promo_description();
        if (realmGet$promo_description != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.promo_descriptionIndex, rowIndex, realmGet$promo_description, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.promo_descriptionIndex, rowIndex, false);
        }
        Integer realmGet$order = ((ris_chulakov_ru_ris_models_PromoModelRealmProxyInterface)object).realmGet$order();
        if (realmGet$order != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.orderIndex, rowIndex, realmGet$order, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.orderIndex, rowIndex, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.show_in_listIndex, rowIndex, ((ris_chulakov_ru_ris_models_PromoModelRealmProxyInterface)object).realmGet$show_in_list(), false);
        String realmGet$details_button_text = ((ris_chulakov_ru_ris_models_PromoModelRealmProxyInterface)object).realmGet$details_button_text();
        if (realmGet$details_button_text != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.details_button_textIndex, rowIndex, realmGet$details_button_text, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.details_button_textIndex, rowIndex, false);
        }
        String realmGet$details_description = ((ris_chulakov_ru_ris_models_PromoModelRealmProxyInterface)object).realmGet$details_description();
        if (realmGet$details_description != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.details_descriptionIndex, rowIndex, realmGet$details_description, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.details_descriptionIndex, rowIndex, false);
        }

        OsList citiesOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.citiesIndex);
        // The stored list is cleared first so the result matches the source exactly. A null source
        // list leaves it empty.
        citiesOsList.removeAll();
        RealmList<String> citiesList = ((ris_chulakov_ru_ris_models_PromoModelRealmProxyInterface)object).realmGet$cities();
        if (citiesList != null) {
            for (String citiesItem : citiesList) {
                if (citiesItem == null) {
                    citiesOsList.addNull();
                } else {
                    citiesOsList.addString(citiesItem);
                }
            }
        }

        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate. The table, native pointer and column info are looked up once
     * for the whole iterator.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(PromoModel.class);
        long tableNativePtr = table.getNativePtr();
        PromoModelColumnInfo columnInfo = (PromoModelColumnInfo) realm.getSchema().getColumnInfo(PromoModel.class);
        long pkColumnIndex = columnInfo.idIndex;
        PromoModel object = null;
        while (objects.hasNext()) {
            object = (PromoModel) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy) {
                    RealmObjectProxy cachedRealmObject = (RealmObjectProxy) object;
                    if (cachedRealmObject.realmGet$proxyState().getRealm$realm() != null && cachedRealmObject.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                        cache.put(object, cachedRealmObject.realmGet$proxyState().getRow$realm().getIndex());
                        continue;
                    }
                }
                String primaryKeyValue = ((ris_chulakov_ru_ris_models_PromoModelRealmProxyInterface) object).realmGet$id();
                long rowIndex = Table.NO_MATCH;
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
                }
                cache.put(object, rowIndex);
                String realmGet$promo_title = ((ris_chulakov_ru_ris_models_PromoModelRealmProxyInterface)object).realmGet$promo_title();
                if (realmGet$promo_title != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.promo_titleIndex, rowIndex, realmGet$promo_title, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.promo_titleIndex, rowIndex, false);
                }
                String realmGet$promo_image = ((ris_chulakov_ru_ris_models_PromoModelRealmProxyInterface)object).realmGet$promo_image();
                if (realmGet$promo_image != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.promo_imageIndex, rowIndex, realmGet$promo_image, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.promo_imageIndex, rowIndex, false);
                }
                String realmGet$promo_description = ((ris_chulakov_ru_ris_models_PromoModelRealmProxyInterface)object).realmGet$promo_description();
                if (realmGet$promo_description != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.promo_descriptionIndex, rowIndex, realmGet$promo_description, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.promo_descriptionIndex, rowIndex, false);
                }
                Integer realmGet$order = ((ris_chulakov_ru_ris_models_PromoModelRealmProxyInterface)object).realmGet$order();
                if (realmGet$order != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.orderIndex, rowIndex, realmGet$order, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.orderIndex, rowIndex, false);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.show_in_listIndex, rowIndex, ((ris_chulakov_ru_ris_models_PromoModelRealmProxyInterface)object).realmGet$show_in_list(), false);
                String realmGet$details_button_text = ((ris_chulakov_ru_ris_models_PromoModelRealmProxyInterface)object).realmGet$details_button_text();
                if (realmGet$details_button_text != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.details_button_textIndex, rowIndex, realmGet$details_button_text, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.details_button_textIndex, rowIndex, false);
                }
                String realmGet$details_description = ((ris_chulakov_ru_ris_models_PromoModelRealmProxyInterface)object).realmGet$details_description();
                if (realmGet$details_description != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.details_descriptionIndex, rowIndex, realmGet$details_description, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.details_descriptionIndex, rowIndex, false);
                }

                OsList citiesOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.citiesIndex);
                citiesOsList.removeAll();
                RealmList<String> citiesList = ((ris_chulakov_ru_ris_models_PromoModelRealmProxyInterface)object).realmGet$cities();
                if (citiesList != null) {
                    for (String citiesItem : citiesList) {
                        if (citiesItem == null) {
                            citiesOsList.addNull();
                        } else {
                            citiesOsList.addString(citiesItem);
                        }
                    }
                }

            }
        }
    }

    /**
     * Returns an unmanaged copy down to maxDepth. Beyond that depth, or for null input, it returns
     * null.
     */
    public static PromoModel createDetachedCopy(PromoModel realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        // The cache keeps the shallowest depth at which each managed object was copied. For
        // example, an object copied first at depth 2 and met again at depth 1 is filled again, and
        // minDepth becomes 1. Met again at depth 3, the cached copy is returned as is.
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        PromoModel unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new PromoModel();
            // The copy is cached before its fields are filled, so a cycle back to this object
            // returns the same copy.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (PromoModel)cachedObject.object;
            }
            unmanagedObject = (PromoModel)cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        io.realm.ris_chulakov_ru_ris_models_PromoModelRealmProxyInterface unmanagedCopy = (io.realm.ris_chulakov_ru_ris_models_PromoModelRealmProxyInterface) unmanagedObject;
        unmanagedCopy.realmSet$id(((ris_chulakov_ru_ris_models_PromoModelRealmProxyInterface) realmObject).realmGet$id());
        unmanagedCopy.realmSet$promo_title(((ris_chulakov_ru_ris_models_PromoModelRealmProxyInterface) realmObject).realmGet$promo_title());
        unmanagedCopy.realmSet$promo_image(((ris_chulakov_ru_ris_models_PromoModelRealmProxyInterface) realmObject).realmGet$promo_image());
        unmanagedCopy.realmSet$promo_description(((ris_chulakov_ru_ris_models_PromoModelRealmProxyInterface) realmObject).realmGet$promo_description());
        unmanagedCopy.realmSet$order(((ris_chulakov_ru_ris_models_PromoModelRealmProxyInterface) realmObject).realmGet$order());
        unmanagedCopy.realmSet$show_in_list(((ris_chulakov_ru_ris_models_PromoModelRealmProxyInterface) realmObject).realmGet$show_in_list());
        unmanagedCopy.realmSet$details_button_text(((ris_chulakov_ru_ris_models_PromoModelRealmProxyInterface) realmObject).realmGet$details_button_text());
        unmanagedCopy.realmSet$details_description(((ris_chulakov_ru_ris_models_PromoModelRealmProxyInterface) realmObject).realmGet$details_description());

        // Deep copy of cities
        unmanagedCopy.realmSet$cities(new RealmList<String>());
        // The elements go into a new unmanaged list, so the copy does not share the managed list.
        unmanagedCopy.realmGet$cities().addAll(((ris_chulakov_ru_ris_models_PromoModelRealmProxyInterface)realmObject).realmGet$cities());

        return unmanagedObject;
    }

    /**
     * Writes every column from newObject onto the existing row, including the unchanged id.
     * Returns the managed target, not newObject.
     */
    static PromoModel update(Realm realm, PromoModelColumnInfo columnInfo, PromoModel realmObject, PromoModel newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        ris_chulakov_ru_ris_models_PromoModelRealmProxyInterface realmObjectTarget = (ris_chulakov_ru_ris_models_PromoModelRealmProxyInterface) realmObject;
        ris_chulakov_ru_ris_models_PromoModelRealmProxyInterface realmObjectSource = (ris_chulakov_ru_ris_models_PromoModelRealmProxyInterface) newObject;
        Table table = realm.getTable(PromoModel.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndexValue, flags);
        builder.addString(columnInfo.idIndex, realmObjectSource.realmGet$id());
        builder.addString(columnInfo.promo_titleIndex, realmObjectSource.realmGet$promo_title());
        builder.addString(columnInfo.promo_imageIndex, realmObjectSource.realmGet$promo_image());
        builder.addString(columnInfo.promo_descriptionIndex, realmObjectSource.realmGet$promo_description());
        builder.addInteger(columnInfo.orderIndex, realmObjectSource.realmGet$order());
        builder.addBoolean(columnInfo.show_in_listIndex, realmObjectSource.realmGet$show_in_list());
        builder.addString(columnInfo.details_button_textIndex, realmObjectSource.realmGet$details_button_text());
        builder.addString(columnInfo.details_descriptionIndex, realmObjectSource.realmGet$details_description());
        builder.addStringList(columnInfo.citiesIndex, realmObjectSource.realmGet$cities());

        builder.updateExistingObject();
        return realmObject;
    }

    @Override
    public String toString() {
        // An invalid object prints a placeholder instead of throwing from the getters below.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("PromoModel = proxy[");
        stringBuilder.append("{id:");
        stringBuilder.append(realmGet$id());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{promo_title:");
        stringBuilder.append(realmGet$promo_title() != null ? realmGet$promo_title() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{promo_image:");
        stringBuilder.append(realmGet$promo_image() != null ? realmGet$promo_image() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{promo_description:");
        stringBuilder.append(realmGet$promo_description() != null ? realmGet$promo_description() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{order:");
        stringBuilder.append(realmGet$order() != null ? realmGet$order() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{show_in_list:");
        stringBuilder.append(realmGet$show_in_list());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{details_button_text:");
        stringBuilder.append(realmGet$details_button_text() != null ? realmGet$details_button_text() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{details_description:");
        stringBuilder.append(realmGet$details_description() != null ? realmGet$details_description() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{cities:");
        // Only the list size is printed, not the elements.
        stringBuilder.append("RealmList<String>[").append(realmGet$cities().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    @Override
    public int hashCode() {
        // The hash uses the Realm path, table name and row index, the same three values that
        // equals compares. Two proxies for the same row therefore hash alike.
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index into 32 bits. For small indices the result is the index itself; 5
        // gives 5.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing classes means a proxy never equals an unmanaged PromoModel, even when the
        // field values match.
        if (o == null || getClass() != o.getClass()) return false;

        ris_chulakov_ru_ris_models_PromoModelRealmProxy aPromoModel = (ris_chulakov_ru_ris_models_PromoModelRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aPromoModel.proxyState.getRealm$realm().getPath();
        // Paths match when they are equal or both null.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aPromoModel.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Matching path and table are not enough; the rows must also have the same index.
        if (proxyState.getRow$realm().getIndex() != aPromoModel.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}
