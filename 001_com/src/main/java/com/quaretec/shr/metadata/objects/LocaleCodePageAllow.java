/*
 * Holds rows of the locale_code_page_allow table, each pairing a locale with a code page, and
 * loads them into Metadata. Loading builds a throwaway instance with the private constructor and
 * hands it to the inherited tableEasyLoad. That instance answers getTableName, getTableColumns and
 * tableProcessOneRow.
 */
package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 * A wrapper for the locale_code_page_allow table.
 * 
 */
public class LocaleCodePageAllow extends Table {
	
	// members used for the Table code to load
	
	private LocaleCodePageAllow(Metadata metadata) {
		// This is a template instance with no id, locale or code page, so its getters return null.
		// It exists only so LoadMetadata has an instance to call tableEasyLoad on.
		super(metadata,null);
		_locale = null;
		_codePage = null;
	}

	public LocaleCodePageAllow(Metadata metadata, GUID id, EpnyLocale locale, CodePage codePage, GUID appModuleID) {
		// The display name joins both names with " : ", so locale en and code page 1252 give "en :
		// 1252". Both locale and codePage must be non-null.
		super(metadata,id,locale.getName()+" : "+codePage.getName(),appModuleID);
		_locale = locale;
		_codePage = codePage;
	}

	private final EpnyLocale _locale;
	private final CodePage _codePage;
	
	public CodePage getCodePage() {
		return _codePage;
	}
	
	public EpnyLocale getEpnyLocale() {
		return _locale;
	}
	
	public void insert() throws EpiException {
		Assert.notImplemented();
	}
	
	public String getTableName() {
		return "locale_code_page_allow";
	}
	
	private static final TableColumnDescriptor[] G_COLS = {
		new TableColumnDescriptor("locale_code_page_allow_id", GUID.class, true),
		new TableColumnDescriptor("locale_id", EpnyLocale.class, true),
		new TableColumnDescriptor("code_page_id", CodePage.class, true),
		DESCRIPTOR_APP_MODULE_ID
	};
	public TableColumnDescriptor[] getTableColumns() {
		return G_COLS;
	}

	public static void LoadMetadata(MetadataLoader loader, Metadata md) throws EpiException, MetadataException {
		LocaleCodePageAllow tmpLCPA = new LocaleCodePageAllow(md);
		tmpLCPA.tableEasyLoad( md, loader );
	}
	
	public Table tableProcessOneRow(Metadata metadata,Object[] theRow) {
		// theRow follows G_COLS order: index 0 is the id, 1 the locale, 2 the code page and 3 the
		// app module id. The casts expect those types.
		return new LocaleCodePageAllow(metadata,(GUID)theRow[0],(EpnyLocale)theRow[1],(CodePage)theRow[2],(GUID)theRow[3]);
	}

}
