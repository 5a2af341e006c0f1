/*
 * Builds an order XML tree and writes it to MyApplication.orderDirectory as orderNumber.xml. The
 * root spool element holds one order element, which holds the order number twice, the email, every
 * address from the static MyApplication.addressListBean, and a product for each selected spool.
 * Each product gets a size text, a quantity and a finish picked from numeric codes, then its
 * photos, then one extra cover-print photo. Photos come from the static
 * MyApplication.imageDetailsArrayList, read right after a per-spool database call, so those two
 * steps must stay in that order.
 */
package com.android.riktamtech.spool.utils;

import android.app.Activity;

import com.android.riktamtech.spool.application.MyApplication;
import com.android.riktamtech.spool.beans.SpoolDetailsBean;

import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CreateXmlFile {
	
	private String orderNumber;
	private String emailAddress;

	/** Why the order file could not be written, or null when it was. */
	public Exception error;

	
	/**
	 * All the work happens here; constructing the object writes orderDirectory/orderNumber.xml as
	 * a side effect, or leaves the reason it could not in error.
	 */
	public CreateXmlFile(String orderNumber,String emailAddress, Activity activity){
		// Only the two parser and transformer exceptions are caught; any runtime exception from
		// the data reads leaves the constructor uncaught, and error then never gets set.
		try{
			this.orderNumber=orderNumber;
			this.emailAddress=emailAddress;
			DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
			Document doc = docBuilder.newDocument();
			Element rootElement = doc.createElement("spool");
			doc.appendChild(rootElement);
			Element order = doc.createElement("order");
			rootElement.appendChild(order);
			
			Element id = doc.createElement("id");
			// Both id and number carry the same order number.
			id.appendChild(doc.createTextNode(orderNumber));
			order.appendChild(id);
			
			Element number = doc.createElement("number");
			number.appendChild(doc.createTextNode(orderNumber));
			order.appendChild(number);
			
			Element email = doc.createElement("email");
			email.appendChild(doc.createTextNode(emailAddress));
			order.appendChild(email);
			
			Element addresses = doc.createElement("addresses");
			order.appendChild(addresses);
			
			// The address list must be loaded before this object is built; an empty list still
			// writes an empty addresses element.
			int numberOfAddresses = MyApplication.addressListBean.size();
			
			Element[] firstname = new Element[numberOfAddresses];
			Element[] lastname = new Element[numberOfAddresses];
			Element[] address1 = new Element[numberOfAddresses];
			Element[] address2 = new Element[numberOfAddresses];
			Element[] town = new Element[numberOfAddresses];
			Element[] state = new Element[numberOfAddresses];
			Element[] country = new Element[numberOfAddresses];
			Element[] postcode = new Element[numberOfAddresses];
			Element[] address = new Element[numberOfAddresses];
			
			
			for(int i=0;i<numberOfAddresses;i++){
				
				address[i] = doc.createElement("address");
				addresses.appendChild(address[i]);
				
				firstname[i] = doc.createElement("firstName");
				firstname[i].appendChild(doc.createTextNode(MyApplication.addressListBean.get(i).FIRSTNAME));
				address[i].appendChild(firstname[i]);
				
				lastname[i] = doc.createElement("lastName");
				lastname[i].appendChild(doc.createTextNode(MyApplication.addressListBean.get(i).LASTNAME));
				address[i].appendChild(lastname[i]);
				
				address1[i] = doc.createElement("address1");
				address1[i].appendChild(doc.createTextNode(MyApplication.addressListBean.get(i).ADDRESS1));
				address[i].appendChild(address1[i]);
				
				address2[i] = doc.createElement("address2");
				address2[i].appendChild(doc.createTextNode(MyApplication.addressListBean.get(i).ADDRESS2));
				address[i].appendChild(address2[i]);
				
				town[i] = doc.createElement("town");
				town[i].appendChild(doc.createTextNode(MyApplication.addressListBean.get(i).TOWN_OR_CITY));
				address[i].appendChild(town[i]);
				
				state[i] = doc.createElement("state");
				state[i].appendChild(doc.createTextNode(MyApplication.addressListBean.get(i).COUNTY_OR_STATE));
				address[i].appendChild(state[i]);
				
				country[i] = doc.createElement("country");
				country[i].appendChild(doc.createTextNode(MyApplication.addressListBean.get(i).COUNTRY));
				address[i].appendChild(country[i]);
				
				postcode[i] = doc.createElement("postcode");
				postcode[i].appendChild(doc.createTextNode(MyApplication.addressListBean.get(i).POSTCODE));
				address[i].appendChild(postcode[i]);
				
			}
			
			Element products = doc.createElement("products");
			order.appendChild(products);
			// The cast requires the activity's application context to be a MyApplication.
			ArrayList<SpoolDetailsBean> selectedProductsArrayList = ((MyApplication) activity.getApplicationContext()).getSelectedSpools();
			int numberOfProducts = selectedProductsArrayList.size();
			
			Element[] name = new Element[numberOfProducts];
			Element[] uuid = new Element[numberOfProducts];
			Element[] code = new Element[numberOfProducts];
			Element[] description = new Element[numberOfProducts];
			Element[] quantity = new Element[numberOfProducts];
			Element[] used = new Element[numberOfProducts];
			Element[] printFinish = new Element[numberOfProducts];
			
			Element[] product = new Element[numberOfProducts];
			
			for(int i=0;i<numberOfProducts;i++){
				product[i] = doc.createElement("product");
				products.appendChild(product[i]);
				
				name[i] = doc.createElement("name");
				name[i].appendChild(doc.createTextNode(selectedProductsArrayList.get(i).SPOOL_NAME));
				product[i].appendChild(name[i]);
				
				uuid[i] = doc.createElement("uuid");
				uuid[i].appendChild(doc.createTextNode(selectedProductsArrayList.get(i).PRODUCT_ID));
				product[i].appendChild(uuid[i]);
				
				code[i] = doc.createElement("code");
				code[i].appendChild(doc.createTextNode(""+selectedProductsArrayList.get(i).SPOOL_PRODUCT_ID));
				product[i].appendChild(code[i]);
				
				description[i] = doc.createElement("description");
				
				// Image-type codes 1 to 5 pick a print size text; any other value appends an empty
				// description element.
				switch(selectedProductsArrayList.get(i).SPOOL_IMAGE_TYPE)
				{
				case 1:
					
					description[i].appendChild(doc.createTextNode("4\" x 4\""));
					
					break;
				case 2:
					
					description[i].appendChild(doc.createTextNode("6\" x 4\""));
					
					break;
				case 3:
					
					description[i].appendChild(doc.createTextNode("5\" x 7\""));
					
					break;
				case 4:
					
					description[i].appendChild(doc.createTextNode("6\" x 6\""));
					
					break;
					
				case 5:
					
					description[i].appendChild(doc.createTextNode("6\" x 8\""));
					
					break;
				
				}
				
				
				product[i].appendChild(description[i]);
				
				quantity[i] = doc.createElement("quantity");
				int quantityOfProduct=0;
				// Max-quantity codes 1, 2 and 3 become 7, 13 and 25; any other code leaves 0,
				// which is written as "0".
				switch(selectedProductsArrayList.get(i).SPOOL_MAX_QUANTITY){
				case 1:
					quantityOfProduct = 7;
					break;
				case 2:
					quantityOfProduct = 13;
					break;
				case 3:
					quantityOfProduct = 25;
					break;
				}
				quantity[i].appendChild(doc.createTextNode(""+quantityOfProduct));
				product[i].appendChild(quantity[i]);
				
				used[i] = doc.createElement("used");
				// The stored count is one less than the written one, so a SPOOL_QUANTITY of 4
				// writes "5".
				used[i].appendChild(doc.createTextNode(""+(selectedProductsArrayList.get(i).SPOOL_QUANTITY+1)));
				product[i].appendChild(used[i]);
				
				printFinish[i] = doc.createElement("printFinish");

				// Code 1 writes Gloss and code 2 writes Matt; any other value leaves printFinish
				// empty but still appended.
				switch(selectedProductsArrayList.get(i).SPOOL_ALBUM_TYPE)
				{
				    case 1:
				    	printFinish[i].appendChild(doc.createTextNode("Gloss"));    
				    	break;
				    case 2:
				    	printFinish[i].appendChild(doc.createTextNode("Matt")); 
				    	break;
				}
					
				product[i].appendChild(printFinish[i]);
				
				// The photo list read next is the static MyApplication.imageDetailsArrayList, read
				// straight after this call for each spool; keep the call before the read.
				MyApplication.databaseManager.getImages(selectedProductsArrayList.get(i).SPOOL_ID);
				
				int numberOfImages = MyApplication.imageDetailsArrayList.size();

				// One extra slot in each array holds the cover-print photo at index
				// numberOfImages, after the real photos.
				Element[] filename = new Element[numberOfImages +1];
				Element[] photoQuantity = new Element[numberOfImages +1];
				Element[] photo1 = new Element[numberOfImages +1];
				
				// Photo elements go straight under product, after printFinish, with no wrapping
				// element.
				for(int j=0;j<numberOfImages;j++){
					photo1[j] = doc.createElement("photo");
					product[i].appendChild(photo1[j]);
					
					filename[j] = doc.createElement("filename");
					filename[j].appendChild(doc.createTextNode(MyApplication.imageDetailsArrayList.get(j).IMAGE_NAME));
					photo1[j].appendChild(filename[j]);
					
					photoQuantity[j] = doc.createElement("photoQuantity");
					photoQuantity[j].appendChild(doc.createTextNode(""+MyApplication.imageDetailsArrayList.get(j).IMAGE_QUANTITY));
					photo1[j].appendChild(photoQuantity[j]);
				}
				String coverprints_name="";
				photo1[numberOfImages] = doc.createElement("photo");
				product[i].appendChild(photo1[numberOfImages]);
				
				filename[numberOfImages] = doc.createElement("filename");
				int coverprintid=selectedProductsArrayList.get(i).SPOOL_PRODUCT_ID;
				// The cover image is picked by hundreds band of SPOOL_PRODUCT_ID: 350 is above 300
				// but not 400, so it gets zz_300.jpg; 200 or less gives zz_100.jpg, and anything
				// above 500 gives zz_500.jpg.
				if(coverprintid>500){
					coverprints_name="500";
				}else if(coverprintid>400){
					coverprints_name="400";
				}else if(coverprintid>300){
					coverprints_name="300";
				}else if(coverprintid>200){
					coverprints_name="200";
				}else{
					coverprints_name="100";
				}
				filename[numberOfImages].appendChild(doc.createTextNode("zz_"+coverprints_name+".jpg"));
				photo1[numberOfImages].appendChild(filename[numberOfImages]);
				
				photoQuantity[numberOfImages] = doc.createElement("photoQuantity");
				// The cover print is always listed with quantity 1.
				photoQuantity[numberOfImages].appendChild(doc.createTextNode("1"));
				photo1[numberOfImages].appendChild(photoQuantity[numberOfImages]);
				
			}
			
			// write the content into xml file
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			DOMSource source = new DOMSource(doc);
			// The file name is the order number, so order 1234 is written to
			// orderDirectory/1234.xml.
			StreamResult result = new StreamResult(MyApplication.orderDirectory+"/"+orderNumber+".xml");
			transformer.transform(source, result);
			
		}catch(ParserConfigurationException exceptionTv){
			exceptionTv.printStackTrace();
			// The caller checks error after construction to learn whether the file was written.
			error = exceptionTv;
		}catch(TransformerException exceptionTV){
			exceptionTV.printStackTrace();
			error = exceptionTV;
		}
	}
	
}
