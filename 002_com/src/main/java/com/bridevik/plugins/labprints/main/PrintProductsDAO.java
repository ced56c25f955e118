/*
 * Loads the lab's print or proof products from the lab info settings and groups them for lookup by
 * two categories. loadProducts must run before any getter. It fills the catalogue and the default
 * product for the requested type only, leaving the other default null.
 */
package com.bridevik.plugins.labprints.main;

import com.dordefen.shared.storage.MySettings;
import com.bridevik.plugins.labprints.PrintsUtils;
import com.bridevik.plugins.labprints.mainpanel.PrintProduct;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Class called to retrieve products, it protects the internal map list and only exposes methods that
 * allow retrieval of values.
 * Also loads the default products.
 */
public class PrintProductsDAO {

	private static final boolean DEBUG = true;
	private PrintProduct defaultPrintProduct = null;
	private PrintProduct defaultProofProduct = null;
	private ProductStruct loadedProducts = null;

	public void loadProducts(int projectType) {
		// project type 11 = prints, anything else = proofs
		if(projectType == 11)
			loadPrintProducts();
		else
			loadProofProducts();
	}

	private void loadPrintProducts() {
		MySettings labInfo = PrintsUtils.getLabInfo();
		Map printMap = labInfo.getMap("Prints");
		Map PrintOptions = (Map) printMap.get("PrintOptions");
		Map products = (Map) printMap.get("PrintProducts");
		ArrayList<PrintProduct> printProducts = new ArrayList<PrintProduct>(50);
		int index = 1;
		// Products are read under consecutive keys B1, B2, and so on, and reading stops at the
		// first missing key; with B1, B2 and B4 present, only B1 and B2 are loaded.
		for(Map product = (Map) products.get("B" + index); product != null; product = (Map) products.get("B" + index)) {
			printProducts.add(new PrintProduct(product));
			index++;
		}
		loadedProducts = new ProductStruct(printProducts);
		// The default is the product whose key is stored under "PrintfDefault".
		String defaultPrint = (String) printMap.get("PrintfDefault");
		defaultPrintProduct = new PrintProduct( (Map) products.get(defaultPrint));

	}

	private void loadProofProducts() {
		MySettings labInfo = PrintsUtils.getLabInfo();
		Map printMap = labInfo.getMap("Proofs");
		Map PrintOptions = (Map) printMap.get("ProofOptions");
		Map products = (Map) printMap.get("proofProducts");
		ArrayList<PrintProduct> printProducts = new ArrayList<PrintProduct>(50);
		int index = 1;
		// Proof products use keys P1, P2 and so on, with the same stop at the first gap.
		for(Map product = (Map) products.get("P" + index); product != null; product = (Map) products.get("P" + index)) {
			printProducts.add(new PrintProduct(product));
			index++;
		}
		loadedProducts = new ProductStruct(printProducts);
		String defaultProof = (String)printMap.get("proofDefault");
		defaultProofProduct = new PrintProduct( (Map) products.get(defaultProof));
	}


	public PrintProduct getDefaultProduct(int projectType) {
		PrintProduct result = projectType == 11 ? getDefaultPrintProduct() : getDefaultProofProduct(); 
		// With DEBUG on, the chosen default's parameters are printed to standard output.
		if(DEBUG && result != null)
			System.out.println(result.toParamString());
		return result;
	}

	public PrintProduct getDefaultPrintProduct() {
		return defaultPrintProduct;
	}

	public PrintProduct getDefaultProofProduct() {
		return defaultProofProduct;
	}

	public Set<String> getProofTypes() {
		return loadedProducts.getProofTypes();
	}

	public Set<String> getPapers(String proofType) {
		return loadedProducts.getPapers(proofType);
	}

	public ArrayList<PrintProduct> getProducts(String proofType, String paper) {
		return loadedProducts.getProducts(proofType, paper);
	}

	/**
	 * Two-level sorted map from category1 to category2 to products, keeping catalogue order within
	 * each list; for example (A,x),(A,y),(A,x) gives A → {x:[first, third], y:[second]}.
	 */
	private class ProductStruct extends TreeMap<String, Map<String, ArrayList<PrintProduct>>>{

		ProductStruct(ArrayList<PrintProduct> productList){
			super();
			init(productList);
		}
		private void init(ArrayList<PrintProduct> productList) { 
			Map<String, ArrayList<PrintProduct>> papers = null;
			ArrayList<PrintProduct> products = null;
			for(PrintProduct product:productList) {
				// An absent category1, or one mapped to null, gets a fresh inner map and list.
				if(!containsKey(product.getCategory1())) {
					papers = new TreeMap<String, ArrayList<PrintProduct>>();
					put(product.getCategory1(), papers);
					products = new ArrayList<PrintProduct>();
					papers.put(product.getCategory2(), products);
				} else if (get(product.getCategory1())==null) {
					papers = new TreeMap<String, ArrayList<PrintProduct>>();
					put(product.getCategory1(), papers);
					products = new ArrayList<PrintProduct>();
					papers.put(product.getCategory2(), products);
				} else {
					papers = get(product.getCategory1());
					if(!papers.containsKey(product.getCategory2())) {
						products = new ArrayList<PrintProduct>();
						papers.put(product.getCategory2(), products);
					} else
						products = papers.get(product.getCategory2());

				}
				products.add(product);
			}
		}

		Set<String> getProofTypes() {
			return keySet();
		}

		Set<String> getPapers(String proofType) {
			// For a proofType that is not a key, get returns null and keySet throws
			// NullPointerException.
			return (get(proofType)).keySet();
		}

		ArrayList<PrintProduct> getProducts(String proofType, String paper) {
			// Returns null for a paper not listed under the proofType.
			return (get(proofType)).get(paper);
		}
	}





}
