/*
 * Builds the province tree as SAX walks the file. Each start tag creates a model and attaches it
 * to the open parent kept in provinceModel or cityModel, and the matching end tag closes that
 * parent. A city or district with no open parent is dropped.
 */
package com.velvidex;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * SAX handler for the assets list of provinces, cities and districts:
 * &lt;province name=".."&gt;&lt;city name=".."&gt;&lt;district name=".."/&gt;&lt;/city&gt;&lt;/province&gt;.
 * The parsed provinces keep the order of the file.
 */
public class XmlParserHandler extends DefaultHandler {

	/**
	 * getDataList returns this very list. startDocument empties it, so parsing again with the same
	 * handler replaces the earlier results.
	 */
	private List<ProvinceModel> provinceList = new ArrayList<ProvinceModel>();
	private ProvinceModel provinceModel;
	private CityModel cityModel;

	public List<ProvinceModel> getDataList() {
		return provinceList;
	}

	@Override
	public void startDocument() throws SAXException {
		provinceList.clear();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		// Depending on namespace awareness, a parser may fill only qName or only localName, so
		// either one is accepted.
		String tag = qName != null && qName.length() > 0 ? qName : localName;
		// A missing name attribute gives a model with a null name.
		String name = attributes.getValue("name");
		if ("province".equals(tag)) {
			provinceModel = new ProvinceModel(name);
			provinceList.add(provinceModel);
		} else if ("city".equals(tag) && provinceModel != null) {
			cityModel = new CityModel(name);
			provinceModel.getCityList().add(cityModel);
		} else if ("district".equals(tag) && cityModel != null) {
			cityModel.getDistrictList().add(new DistrictModel(name));
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		String tag = qName != null && qName.length() > 0 ? qName : localName;
		if ("province".equals(tag)) {
			// Clearing both stops a stray city or district after this province from attaching to
			// it.
			provinceModel = null;
			cityModel = null;
		} else if ("city".equals(tag)) {
			cityModel = null;
		}
	}
}
